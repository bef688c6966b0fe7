/*
 * Collects named image paths, then loads them all at once into the same table. Each pending
 * LoadInfo entry is replaced by its Image under the same key, which getImage uses. With verbose
 * set, each step writes its progress into the canvas and repaints it.
 */
package gameutil;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import zenrovio.MainCanvas;

public final class ImageLoader {
	private String name;
	private Hashtable images;
	private MainCanvas canvas;
	private boolean verbose;

	public ImageLoader(String name, MainCanvas canvas) {
		this.name = name;
		images = new Hashtable();
		this.canvas = canvas;
		verbose = false;
	}

	public final void setVerbose(boolean flag) {
		verbose = flag;
	}

	private int countImages() {
		return images.size();
	}

	public final void addResource(String key, int type, String path) {
		LoadInfo loadInfo = new LoadInfo(key, type, path);
		images.put(key, loadInfo);
	}

	/**
	 * Only type 0 entries become images. Hashtable enumeration order is unspecified, so images
	 * load in no fixed order. An exception from Image.createImage stops the loop and propagates to
	 * the caller.
	 */
	public final synchronized void loadAll() throws Exception {
		int i = 1;
		Enumeration enumeration = images.elements();
		while (enumeration.hasMoreElements()) {
			LoadInfo info = (LoadInfo) enumeration.nextElement();
			if (info.getType() == 0) {
				Image image = Image.createImage(info.getPath());
				if (image != null)
					images.put(info.getKey(), image);
			}

			if (verbose) {
				canvas.loadProgress = i;
				canvas.loadTotal = countImages();
				canvas.serviceRepaints();
			}

			System.out.println("Loader[" + name + "].Load(" + info.getKey() + ")");
			i++;
		}
	}

	public final Image getImage(String key) {
		return (Image) images.get(key);
	}
}
