/*
 * Draws a translucent fill and an outline over the parts of a block's shape that the viewer can
 * see. renderVisibleFaces walks every box of the shape. For each of the six directions, it keeps a
 * box face only if the face lies on the outer bound of the whole shape, passes the world side
 * check against the neighbouring position, and points toward the camera. Each kept face goes to
 * drawFace as a four-vertex quad in the fill buffer, and to drawFaceOutline, which sends four
 * edges through drawLine into the line buffer. Drawing uses the shape's block-local coordinates
 * under the caller's matrix, while the camera test works in world coordinates.
 */
package zenvera.x_x.util;

import net.minecraft.class_1921;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class BlockOverlayRender {
	/**
	 * Slack shared by the boundary and camera tests, so values that are equal up to rounding still
	 * count. For example, a box top at 0.99995 still matches a shape top of 1.0.
	 */
	private static final double BOUNDARY_EPSILON = 0.0001D;

	private BlockOverlayRender() {
	}

	/**
	 * Vertices are emitted in shape space while facesCamera adds pos before comparing with
	 * cameraPos, so the caller's matrix stack must already map block-local coordinates to pos.
	 * Every vertex of a face gets one flat fill or outline colour.
	 */
	public static void renderVisibleFaces(
		class_4587 matrices,
		class_4597.class_4598 immediate,
		class_1922 world,
		class_2338 pos,
		class_2680 state,
		class_265 shape,
		class_243 cameraPos,
		float red,
		float green,
		float blue,
		float alpha,
		float outlineRed,
		float outlineGreen,
		float outlineBlue,
		float outlineAlpha
	) {
		// Bounds of the whole shape, computed once per call; isShapeBoundaryFace tests each box
		// against them.
		double shapeMinX = shape.method_1091(class_2350.class_2351.field_11048);
		double shapeMinY = shape.method_1091(class_2350.class_2351.field_11052);
		double shapeMinZ = shape.method_1091(class_2350.class_2351.field_11051);
		double shapeMaxX = shape.method_1105(class_2350.class_2351.field_11048);
		double shapeMaxY = shape.method_1105(class_2350.class_2351.field_11052);
		double shapeMaxZ = shape.method_1105(class_2350.class_2351.field_11051);

		// Both buffers and the current matrix entry are fetched once before the loop and shared by
		// every face drawn in this call.
		class_4588 fillConsumer = immediate.getBuffer(class_1921.method_49042());
		class_4588 lineConsumer = immediate.getBuffer(class_1921.method_23594());
		class_4587.class_4665 matrixEntry = matrices.method_23760();
		Matrix4f matrix = matrixEntry.method_23761();
		// The callback receives one box's bounds per call, so a shape made of several boxes is
		// drawn box by box, and an edge shared by two drawn faces is stroked once per face.
		shape.method_1089((minX, minY, minZ, maxX, maxY, maxZ) -> {
			for (class_2350 direction : class_2350.values()) {
				// The purely arithmetic test runs first, so inner faces where two boxes of the
				// shape meet are dropped before any world query.
				if (!isShapeBoundaryFace(direction, minX, minY, minZ, maxX, maxY, maxZ, shapeMinX, shapeMinY, shapeMinZ, shapeMaxX, shapeMaxY, shapeMaxZ)) {
					continue;
				}

				// Faces that the block-side check rejects for the neighbour one step in this
				// direction get no overlay.
				if (!class_2248.method_9607(state, world, pos, direction, pos.method_10093(direction))) {
					continue;
				}

				// Only faces whose plane has the camera on its outer side are drawn; faces seen
				// from behind are dropped.
				if (!facesCamera(direction, pos, minX, minY, minZ, maxX, maxY, maxZ, cameraPos)) {
					continue;
				}

				// Narrowed to float for the vertex calls; the values are block-local, so the
				// precision loss stays small.
				float x1 = (float) minX;
				float y1 = (float) minY;
				float z1 = (float) minZ;
				float x2 = (float) maxX;
				float y2 = (float) maxY;
				float z2 = (float) maxZ;
				drawFace(fillConsumer, matrix, direction, x1, y1, z1, x2, y2, z2, red, green, blue, alpha);
				drawFaceOutline(lineConsumer, matrixEntry, direction, x1, y1, z1, x2, y2, z2, outlineRed, outlineGreen, outlineBlue, outlineAlpha);
			}
		});
	}

	/**
	 * True when this box face lies on the shape's outer bound for that direction. Take boxes 0..1
	 * x 0..0.5 x 0..1 and 0..0.5 x 0.5..1 x 0..1: the shape top is 1.0, so the lower box's top at
	 * 0.5 fails for the upward direction even where it is exposed. Its bottom at 0.0 passes.
	 */
	private static boolean isShapeBoundaryFace(class_2350 direction, double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
											   double shapeMinX, double shapeMinY, double shapeMinZ, double shapeMaxX, double shapeMaxY, double shapeMaxZ) {
		return switch (direction) {
			// A low side passes when the box min is at or below the shape min, and a high side
			// when the box max is at or above the shape max. The switch covers all six values, so
			// no default is needed.
			case field_11033 -> minY <= shapeMinY + BOUNDARY_EPSILON;
			case field_11036 -> maxY >= shapeMaxY - BOUNDARY_EPSILON;
			case field_11043 -> minZ <= shapeMinZ + BOUNDARY_EPSILON;
			case field_11035 -> maxZ >= shapeMaxZ - BOUNDARY_EPSILON;
			case field_11039 -> minX <= shapeMinX + BOUNDARY_EPSILON;
			case field_11034 -> maxX >= shapeMaxX - BOUNDARY_EPSILON;
		};
	}

	/**
	 * Moves the box into world space by adding the block position, then tests which side of the
	 * face's plane the camera is on. Example: for a block at y 64 with box minY 0, a camera at y
	 * 63.5 gives 63.5 <= 64.0001, so the bottom face counts as facing; a camera at y 64.5 does
	 * not.
	 */
	private static boolean facesCamera(class_2350 direction, class_2338 pos, double minX, double minY, double minZ, double maxX, double maxY, double maxZ, class_243 cameraPos) {
		double worldMinX = pos.method_10263() + minX;
		double worldMinY = pos.method_10264() + minY;
		double worldMinZ = pos.method_10260() + minZ;
		double worldMaxX = pos.method_10263() + maxX;
		double worldMaxY = pos.method_10264() + maxY;
		double worldMaxZ = pos.method_10260() + maxZ;

		return switch (direction) {
			// cameraPos.field_1351 is compared on Y, field_1350 on Z and field_1352 on X. Because
			// of the epsilon, a camera lying exactly on the plane counts as facing it.
			case field_11033 -> cameraPos.field_1351 <= worldMinY + BOUNDARY_EPSILON;
			case field_11036 -> cameraPos.field_1351 >= worldMaxY - BOUNDARY_EPSILON;
			case field_11043 -> cameraPos.field_1350 <= worldMinZ + BOUNDARY_EPSILON;
			case field_11035 -> cameraPos.field_1350 >= worldMaxZ - BOUNDARY_EPSILON;
			case field_11039 -> cameraPos.field_1352 <= worldMinX + BOUNDARY_EPSILON;
			case field_11034 -> cameraPos.field_1352 >= worldMaxX - BOUNDARY_EPSILON;
		};
	}

	/**
	 * Emits one quad of four corners at the face's fixed coordinate. In all six cases the corners
	 * run so that their right-hand normal points into the box, which is clockwise seen from
	 * outside; keep that sense when changing a case.
	 */
	private static void drawFace(class_4588 consumer, Matrix4f matrix, class_2350 direction, float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
								 float red, float green, float blue, float alpha) {
		switch (direction) {
			case field_11033 -> {
				consumer.method_22918(matrix, minX, minY, maxZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, maxX, minY, maxZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, maxX, minY, minZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, minX, minY, minZ).method_22915(red, green, blue, alpha).method_1344();
			}
			case field_11036 -> {
				consumer.method_22918(matrix, minX, maxY, minZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, maxX, maxY, minZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, maxX, maxY, maxZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, minX, maxY, maxZ).method_22915(red, green, blue, alpha).method_1344();
			}
			case field_11043 -> {
				consumer.method_22918(matrix, maxX, minY, minZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, maxX, maxY, minZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, minX, maxY, minZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, minX, minY, minZ).method_22915(red, green, blue, alpha).method_1344();
			}
			case field_11035 -> {
				consumer.method_22918(matrix, minX, minY, maxZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, minX, maxY, maxZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, maxX, maxY, maxZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, maxX, minY, maxZ).method_22915(red, green, blue, alpha).method_1344();
			}
			case field_11039 -> {
				consumer.method_22918(matrix, minX, minY, minZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, minX, maxY, minZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, minX, maxY, maxZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, minX, minY, maxZ).method_22915(red, green, blue, alpha).method_1344();
			}
			case field_11034 -> {
				consumer.method_22918(matrix, maxX, minY, maxZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, maxX, maxY, maxZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, maxX, maxY, minZ).method_22915(red, green, blue, alpha).method_1344();
				consumer.method_22918(matrix, maxX, minY, minZ).method_22915(red, green, blue, alpha).method_1344();
			}
		}
	}

	/**
	 * Strokes the face border as four edges that close a loop, each ending where the next starts.
	 * For the upward face the loop runs minX,minZ to maxX,minZ to maxX,maxZ to minX,maxZ and back,
	 * all at maxY.
	 */
	private static void drawFaceOutline(class_4588 consumer, class_4587.class_4665 matrixEntry, class_2350 direction, float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
										float red, float green, float blue, float alpha) {
		switch (direction) {
			case field_11033 -> {
				drawLine(consumer, matrixEntry, minX, minY, minZ, maxX, minY, minZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, maxX, minY, minZ, maxX, minY, maxZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, maxX, minY, maxZ, minX, minY, maxZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, minX, minY, maxZ, minX, minY, minZ, red, green, blue, alpha);
			}
			case field_11036 -> {
				drawLine(consumer, matrixEntry, minX, maxY, minZ, maxX, maxY, minZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, maxX, maxY, minZ, maxX, maxY, maxZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, maxX, maxY, maxZ, minX, maxY, maxZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, minX, maxY, maxZ, minX, maxY, minZ, red, green, blue, alpha);
			}
			case field_11043 -> {
				drawLine(consumer, matrixEntry, minX, minY, minZ, maxX, minY, minZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, maxX, minY, minZ, maxX, maxY, minZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, maxX, maxY, minZ, minX, maxY, minZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, minX, maxY, minZ, minX, minY, minZ, red, green, blue, alpha);
			}
			case field_11035 -> {
				drawLine(consumer, matrixEntry, minX, minY, maxZ, maxX, minY, maxZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, maxX, minY, maxZ, maxX, maxY, maxZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, maxX, maxY, maxZ, minX, maxY, maxZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, minX, maxY, maxZ, minX, minY, maxZ, red, green, blue, alpha);
			}
			case field_11039 -> {
				drawLine(consumer, matrixEntry, minX, minY, minZ, minX, minY, maxZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, minX, minY, maxZ, minX, maxY, maxZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, minX, maxY, maxZ, minX, maxY, minZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, minX, maxY, minZ, minX, minY, minZ, red, green, blue, alpha);
			}
			case field_11034 -> {
				drawLine(consumer, matrixEntry, maxX, minY, minZ, maxX, minY, maxZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, maxX, minY, maxZ, maxX, maxY, maxZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, maxX, maxY, maxZ, maxX, maxY, minZ, red, green, blue, alpha);
				drawLine(consumer, matrixEntry, maxX, maxY, minZ, maxX, minY, minZ, red, green, blue, alpha);
			}
		}
	}

	/**
	 * Emits one segment as two vertices that share a colour and a normal equal to the unit
	 * direction from the first point to the second.
	 */
	private static void drawLine(class_4588 consumer, class_4587.class_4665 matrixEntry, float x1, float y1, float z1, float x2, float y2, float z2,
								 float red, float green, float blue, float alpha) {
		Matrix4f position = matrixEntry.method_23761();
		Matrix3f normalMatrix = matrixEntry.method_23762();

		float dx = x2 - x1;
		float dy = y2 - y1;
		float dz = z2 - z1;
		// With zero length no division happens and the normal keeps its default of straight up,
		// (0,1,0).
		float lengthSq = dx * dx + dy * dy + dz * dz;
		float nx = 0.0F;
		float ny = 1.0F;
		float nz = 0.0F;

		if (lengthSq > 0.0F) {
			// Example: from (0,0,0) to (0,0,0.5) gives lengthSq 0.25, invLen 2 and normal (0,0,1);
			// the reversed segment gives (0,0,-1).
			float invLen = (float) (1.0D / Math.sqrt(lengthSq));
			nx = dx * invLen;
			ny = dy * invLen;
			nz = dz * invLen;
		}

		consumer.method_22918(position, x1, y1, z1)
			.method_22915(red, green, blue, alpha)
			.method_23763(normalMatrix, nx, ny, nz)
			.method_1344();
		consumer.method_22918(position, x2, y2, z2)
			.method_22915(red, green, blue, alpha)
			.method_23763(normalMatrix, nx, ny, nz)
			.method_1344();
	}
}
