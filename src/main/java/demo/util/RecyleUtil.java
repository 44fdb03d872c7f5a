/*
 * Tears down an entity tree.
 */
package demo.util;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;

public class RecyleUtil {
	public static void release(IEntity entity){
		// All entities are collected before any is detached, so the child lookups still see the
		// full tree.
		List<IEntity> entities = new ArrayList<IEntity>();
		int count = 0;
		if(entity!=null){
			count = entity.getChildCount();
		}
		for (int i = 0; i < count; i++) {
			IEntity ball = entity.getChildByIndex(i);
			if(ball!=null){
				entities.add(ball);
			}
		}
		int index = 0;
		// Breadth-first walk. The list grows while it is read, so each new child is visited in
		// turn until no entities are left.
		while(index<entities.size()){
			IEntity parent = entities.get(index++);
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				if(parent.getChildByIndex(i)!=null){
					entities.add(parent.getChildByIndex(i));
				}
			}
		}
		// The root goes last, after its descendants are released. A null root adds null, which the
		// loop skips.
		entities.add(entity);
		for (IEntity entity2 : entities) {
			if(entity2!=null){
				entity2.clearEntityModifiers();
				entity2.clearUpdateHandlers();
				entity2.detachChildren();
				entity2.detachSelf();
				if(!entity2.isDisposed()){
					entity2.dispose();
				}
			}
		}
	}
}
