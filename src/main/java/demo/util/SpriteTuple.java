/*
 * Holds two values of possibly different types, each fixed at construction.
 */
package demo.util;

/**
 * A pair of values.
 */
public class SpriteTuple<A, B> {
	private final A a;
	private final B b;

	public SpriteTuple(A a, B b) {
		this.a = a;
		this.b = b;
	}

	public A getA() {
		return a;
	}

	public B getB() {
		return b;
	}
}
