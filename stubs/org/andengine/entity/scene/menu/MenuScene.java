/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.entity.scene.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

/** A scene shown over another through setChildScene; the game lays out its own items. */
public class MenuScene extends Scene {
	public MenuScene(Camera pCamera) {
	}
}
