/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.entity.sprite.vbo;

import org.andengine.entity.sprite.Sprite;

public interface ISpriteVertexBufferObject {
	void onUpdateTextureCoordinates(Sprite pSprite);
}
