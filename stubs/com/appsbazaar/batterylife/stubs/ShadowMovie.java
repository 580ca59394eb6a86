/*
 * Stand-in for a part of the host: Robolectric has no GIF decoder behind android.graphics.Movie
 * (decodeStream gives null). This Robolectric shadow, registered in robolectric.properties,
 * decodes the GIF with javax.imageio (size, frames, delays) and draws the frame for the time set.
 */
package com.appsbazaar.batterylife.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

@Implements(Movie.class)
public class ShadowMovie {

	private static final String FORMAT = "javax_imageio_gif_";

	private int width;
	private int height;
	private int duration;
	private int time;
	private final List<Bitmap> frames = new ArrayList<>();
	/** The time in milliseconds at which each frame ends. */
	private final List<Integer> frameEnds = new ArrayList<>();

	@Implementation
	protected static Movie decodeStream(InputStream is) {
		if (is == null) {
			return null;
		}
		// The platform's Movie wraps a native decoded movie behind this long handle, but here 1L
		// refers to nothing native. The size, frames and timings are decoded into this shadow's
		// fields instead, and Shadow.extract reaches them for the new Movie.
		Movie movie = ReflectionHelpers.callConstructor(Movie.class,
				ClassParameter.from(long.class, 1L));
		try {
			ShadowMovie shadow = Shadow.extract(movie);
			return shadow.decode(is) ? movie : null;
		} catch (IOException e) {
			return null;
		}
	}

	private boolean decode(InputStream is) throws IOException {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(is));
		int count = reader.getNumImages(true);
		if (count <= 0) {
			return false;
		}
		Element screen = first(reader.getStreamMetadata().getAsTree(FORMAT + "stream_1.0"),
				"LogicalScreenDescriptor");
		width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
		height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
		BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < count; i++) {
			Element metadata = (Element) reader.getImageMetadata(i).getAsTree(FORMAT + "image_1.0");
			Element descriptor = first(metadata, "ImageDescriptor");
			Element control = first(metadata, "GraphicControlExtension");
			int left = Integer.parseInt(descriptor.getAttribute("imageLeftPosition"));
			int top = Integer.parseInt(descriptor.getAttribute("imageTopPosition"));
			BufferedImage image = reader.read(i);
			BufferedImage previous = copy(canvas);
			Graphics2D g = canvas.createGraphics();
			g.drawImage(image, left, top, null);
			g.dispose();

			int[] pixels = canvas.getRGB(0, 0, width, height, null, 0, width);
			frames.add(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
			duration += control == null ? 0 : 10 * Integer.parseInt(control.getAttribute("delayTime"));
			frameEnds.add(duration);

			String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
			if (disposal.equals("restoreToBackgroundColor")) {
				g = canvas.createGraphics();
				g.setComposite(AlphaComposite.Clear);
				g.fillRect(left, top, image.getWidth(), image.getHeight());
				g.dispose();
			} else if (disposal.equals("restoreToPrevious")) {
				canvas = previous;
			}
		}
		return true;
	}

	private static Element first(Node root, String name) {
		NodeList nodes = ((Element) root).getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
	}

	private static BufferedImage copy(BufferedImage image) {
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		copy.getGraphics().drawImage(image, 0, 0, null);
		return copy;
	}

	private int frameAt(int t) {
		for (int i = 0; i < frameEnds.size(); i++) {
			if (t < frameEnds.get(i)) {
				return i;
			}
		}
		return frames.size() - 1;
	}

	@Implementation
	protected int width() {
		return width;
	}

	@Implementation
	protected int height() {
		return height;
	}

	@Implementation
	protected int duration() {
		return duration;
	}

	@Implementation
	protected boolean setTime(int relativeMilliseconds) {
		boolean changed = frameAt(relativeMilliseconds) != frameAt(time);
		time = relativeMilliseconds;
		return changed;
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y) {
		draw(canvas, x, y, null);
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y, Paint paint) {
		canvas.drawBitmap(frames.get(frameAt(time)), x, y, paint);
	}

}
