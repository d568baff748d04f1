/*
 * Writes a sphere of the given radius into the builder as textured triangles, three vertices each.
 * buildMesh fills sine and cosine tables for 13 latitude rings and 25 longitude angles, emits two
 * triangles per grid cell, then closes each pole with a triangle fan in drawCap. Each vertex UV
 * comes from its unit direction through directionUv, in 3x2 cube-map or equirectangular layout,
 * and unwrapAxis then shifts it so no triangle spans the texture wrap. The four static scratch
 * arrays are shared by every call, so meshes are built one call at a time.
 */
package zenvera.x_x.util;

import net.minecraft.class_287;
import net.minecraft.class_3532;

/**
 * Builds a textured sky sphere mesh, using either a 3x2 cube-map or an equirectangular UV layout.
 */
public final class SmoothSkyRenderer {

    /**
     * The tables hold one more entry than segments so the last ring and slice close the grid: 12 x
     * 24 cells give 576 triangles, plus 48 in the two caps.
     */
    private static final int LAT_SEGMENTS = 12;
    private static final int LON_SEGMENTS = 24;
    /**
     * Gap in radians between the outermost rings and the poles; at exactly ±π/2 the cosine is zero
     * and a whole ring would collapse to one point.
     */
    private static final float POLE_INSET = 0.015f;

    /**
     * UV jumps between neighbouring vertices larger than this are read as crossing the wrap and
     * corrected by one whole unit.
     */
    private static final float UV_UNWRAP_THRESHOLD = 0.25f;

    private SmoothSkyRenderer() {}

    public static void buildMesh(class_287 builder, float radius, OptifineSkyRuntime.TextureLayout layout) {
        float phiNorth = (float) ((Math.PI / 2.0) - POLE_INSET);
        float phiSouth = (float) (-(Math.PI / 2.0) + POLE_INSET);

        int latCount = LAT_SEGMENTS + 1;
        int lonCount = LON_SEGMENTS + 1;
        float[] sinPhi = new float[latCount];
        float[] cosPhi = new float[latCount];
        float[] sinTheta = new float[lonCount];
        float[] cosTheta = new float[lonCount];

        // Rings are spaced evenly in latitude: each step is (π − 0.03) / 12, about 0.259 rad, from
        // phiSouth at lat 0 to phiNorth at lat 12.
        for (int lat = 0; lat <= LAT_SEGMENTS; lat++) {
            float t = lat / (float) LAT_SEGMENTS;
            float phi = phiSouth + (phiNorth - phiSouth) * t;
            sinPhi[lat] = (float) Math.sin(phi);
            cosPhi[lat] = (float) Math.cos(phi);
        }
        // lon 24 gives 2π, the same direction as lon 0, so the last slice meets the first.
        for (int lon = 0; lon <= LON_SEGMENTS; lon++) {
            float theta = lonAngle(lon);
            sinTheta[lon] = (float) Math.sin(theta);
            cosTheta[lon] = (float) Math.cos(theta);
        }

        for (int lat = 0; lat < LAT_SEGMENTS; lat++) {
            for (int lon = 0; lon < LON_SEGMENTS; lon++) {
                // Corner 00 is (lat, lon), 10 is one slice east, 11 one slice and one ring, and 01
                // one ring up; each position is (cosφ·cosθ, sinφ, cosφ·sinθ)·radius.
                float x00 = cosPhi[lat] * cosTheta[lon] * radius;
                float y00 = sinPhi[lat] * radius;
                float z00 = cosPhi[lat] * sinTheta[lon] * radius;

                float x10 = cosPhi[lat] * cosTheta[lon + 1] * radius;
                float y10 = sinPhi[lat] * radius;
                float z10 = cosPhi[lat] * sinTheta[lon + 1] * radius;

                float x11 = cosPhi[lat + 1] * cosTheta[lon + 1] * radius;
                float y11 = sinPhi[lat + 1] * radius;
                float z11 = cosPhi[lat + 1] * sinTheta[lon + 1] * radius;

                float x01 = cosPhi[lat + 1] * cosTheta[lon] * radius;
                float y01 = sinPhi[lat + 1] * radius;
                float z01 = cosPhi[lat + 1] * sinTheta[lon] * radius;

                float u00 = 0f, v00 = 0f;
                float u10 = 0f, v10 = 0f;
                float u11 = 0f, v11 = 0f;
                float u01 = 0f, v01 = 0f;

                // Dividing by radius recovers the unit direction that the UV functions expect.
                directionUv(x00 / radius, y00 / radius, z00 / radius, layout, uvScratch0);
                u00 = uvScratch0[0]; v00 = uvScratch0[1];
                directionUv(x10 / radius, y10 / radius, z10 / radius, layout, uvScratch1);
                u10 = uvScratch1[0]; v10 = uvScratch1[1];
                directionUv(x11 / radius, y11 / radius, z11 / radius, layout, uvScratch2);
                u11 = uvScratch2[0]; v11 = uvScratch2[1];
                directionUv(x01 / radius, y01 / radius, z01 / radius, layout, uvScratch3);
                u01 = uvScratch3[0]; v01 = uvScratch3[1];

                unwrapQuad(u00, v00, u10, v10, u11, v11, u01, v01,
                        uvScratch0, uvScratch1, uvScratch2, uvScratch3);

                emitQuad(builder,
                        x00, y00, z00, uvScratch0[0], uvScratch0[1],
                        x10, y10, z10, uvScratch1[0], uvScratch1[1],
                        x11, y11, z11, uvScratch2[0], uvScratch2[1],
                        x01, y01, z01, uvScratch3[0], uvScratch3[1]);
            }
        }

        drawCap(builder, radius, phiNorth, true, layout, sinTheta, cosTheta);
        drawCap(builder, radius, phiSouth, false, layout, sinTheta, cosTheta);
    }

    /**
     * Reused UV outputs that avoid allocating per vertex; each is read right after it is written,
     * before the next call overwrites it.
     */
    private static final float[] uvScratch0 = new float[2];
    private static final float[] uvScratch1 = new float[2];
    private static final float[] uvScratch2 = new float[2];
    private static final float[] uvScratch3 = new float[2];

    /**
     * Example: lon 6 gives 6/24 · 2π = π/2, computed in double before narrowing.
     */
    private static float lonAngle(int lon) {
        return (float) ((lon / (double) LON_SEGMENTS) * Math.PI * 2.0);
    }

    private static void drawCap(class_287 builder, float radius, float phi, boolean north,
                                OptifineSkyRuntime.TextureLayout layout, float[] sinTheta, float[] cosTheta) {
        float sinPhi = (float) Math.sin(phi);
        float cosPhi = (float) Math.cos(phi);
        float poleY = north ? radius : -radius;
        float ny = north ? 1f : -1f;

        // The pole UV is computed once and shared by all 24 fan triangles. In the equirectangular
        // layout atan2(0, 0) is 0, so the north pole maps to (0.5, 0) and the south pole to (0.5,
        // 1).
        directionUv(0f, ny, 0f, layout, uvScratch0);
        float pu = uvScratch0[0];
        float pv = uvScratch0[1];

        for (int lon = 0; lon < LON_SEGMENTS; lon++) {
            float x0 = cosPhi * cosTheta[lon] * radius;
            float y0 = sinPhi * radius;
            float z0 = cosPhi * sinTheta[lon] * radius;

            float x1 = cosPhi * cosTheta[lon + 1] * radius;
            float y1 = sinPhi * radius;
            float z1 = cosPhi * sinTheta[lon + 1] * radius;

            directionUv(x0 / radius, y0 / radius, z0 / radius, layout, uvScratch1);
            directionUv(x1 / radius, y1 / radius, z1 / radius, layout, uvScratch2);

            // Chained alignment: the first ring vertex is aligned to the pole UV and the second to
            // the aligned first, so all three corners end on one side of the wrap.
            unwrapAxis(pu, pv, uvScratch1[0], uvScratch1[1], uvScratch3);
            float u0 = uvScratch3[0];
            float v0 = uvScratch3[1];
            unwrapAxis(u0, v0, uvScratch2[0], uvScratch2[1], uvScratch3);
            float u1 = uvScratch3[0];
            float v1 = uvScratch3[1];

            // The south fan mirrors the north one across the equator, which flips its winding;
            // swapping the ring vertices keeps both caps facing the same way relative to the
            // sphere.
            if (north) {
                emitTriangle(builder, 0f, poleY, 0f, pu, pv, x1, y1, z1, u1, v1, x0, y0, z0, u0, v0);
            } else {
                emitTriangle(builder, 0f, poleY, 0f, pu, pv, x0, y0, z0, u0, v0, x1, y1, z1, u1, v1);
            }
        }
    }

    private static void emitQuad(class_287 builder,
                                 float x00, float y00, float z00, float u00, float v00,
                                 float x10, float y10, float z10, float u10, float v10,
                                 float x11, float y11, float z11, float u11, float v11,
                                 float x01, float y01, float z01, float u01, float v01) {
        emitTriangle(builder, x00, y00, z00, u00, v00, x10, y10, z10, u10, v10, x11, y11, z11, u11, v11);
        emitTriangle(builder, x00, y00, z00, u00, v00, x11, y11, z11, u11, v11, x01, y01, z01, u01, v01);
    }

    private static void emitTriangle(class_287 builder,
                                     float x0, float y0, float z0, float u0, float v0,
                                     float x1, float y1, float z1, float u1, float v1,
                                     float x2, float y2, float z2, float u2, float v2) {
        builder.method_22912(x0, y0, z0).method_22913(u0, v0).method_1344();
        builder.method_22912(x1, y1, z1).method_22913(u1, v1).method_1344();
        builder.method_22912(x2, y2, z2).method_22913(u2, v2).method_1344();
    }

    /**
     * Copies the raw UVs, then aligns 10 to 00, 11 to 10, 01 to 00 and finally 11 to 01, so the
     * last alignment of 11 wins.
     */
    private static void unwrapQuad(float u00, float v00, float u10, float v10,
                                   float u11, float v11, float u01, float v01,
                                   float[] out00, float[] out10, float[] out11, float[] out01) {
        out00[0] = u00; out00[1] = v00;
        out10[0] = u10; out10[1] = v10;
        out11[0] = u11; out11[1] = v11;
        out01[0] = u01; out01[1] = v01;

        unwrapAxis(out00[0], out00[1], out10[0], out10[1], out10);
        unwrapAxis(out10[0], out10[1], out11[0], out11[1], out11);
        unwrapAxis(out00[0], out00[1], out01[0], out01[1], out01);
        unwrapAxis(out01[0], out01[1], out11[0], out11[1], out11);
    }

    /** Shifts the target UV by a whole texture width/height when it jumps across the seam from the source UV. */
    private static void unwrapAxis(float fromU, float fromV, float toU, float toV, float[] out) {
        float u = toU;
        float v = toV;
        float du = u - fromU;
        // Example: from u 0.98 to u 0.02, du is −0.96, below −0.25, so u becomes 1.02 and the edge
        // spans 0.04 instead of the whole texture.
        if (du > UV_UNWRAP_THRESHOLD) {
            u -= 1f;
        } else if (du < -UV_UNWRAP_THRESHOLD) {
            u += 1f;
        }
        float dv = v - fromV;
        if (dv > UV_UNWRAP_THRESHOLD) {
            v -= 1f;
        } else if (dv < -UV_UNWRAP_THRESHOLD) {
            v += 1f;
        }
        out[0] = u;
        out[1] = v;
    }

    /**
     * Any layout other than CUBE_3X2, null included, falls through to the equirectangular mapping.
     */
    private static void directionUv(float x, float y, float z, OptifineSkyRuntime.TextureLayout layout, float[] out) {
        if (layout == OptifineSkyRuntime.TextureLayout.CUBE_3X2) {
            cubeMap3x2Uv(x, y, z, out);
        } else {
            equirectangularUv(x, y, z, out);
        }
    }

    /**
     * Projects the direction onto its dominant axis face and places that face in a three-by-two
     * atlas: row 0 holds −Y, +Y, +Z and row 1 holds −X, −Z, +X, with some faces mirrored.
     */
    private static void cubeMap3x2Uv(float x, float y, float z, float[] out) {
        float ax = Math.abs(x);
        float ay = Math.abs(y);
        float az = Math.abs(z);

        float fu;
        float fv;
        int col;
        int row;

        // On ties between axis magnitudes Y wins, then Z, so edge and corner directions always
        // pick one face.
        if (ay >= ax && ay >= az) {
            float m = ay;
            fu = (x / m + 1f) * 0.5f;
            fv = (z / m + 1f) * 0.5f;
            if (y >= 0f) {
                col = 1; row = 0;
            } else {
                col = 0; row = 0;
                fv = 1f - fv;
            }
        } else if (az >= ax && az >= ay) {
            float m = az;
            fu = (x / m + 1f) * 0.5f;
            fv = (y / m + 1f) * 0.5f;
            if (z >= 0f) {
                col = 2; row = 0;
            } else {
                col = 1; row = 1;
                fv = 1f - fv;
            }
        } else {
            float m = ax;
            fu = (z / m + 1f) * 0.5f;
            fv = (y / m + 1f) * 0.5f;
            if (x >= 0f) {
                col = 2; row = 1;
            } else {
                col = 0; row = 1;
                fu = 1f - fu;
            }
        }

        final float tileW = 1f / 3f;
        final float tileH = 0.5f;
        // Example: straight up (0, 1, 0) gives fu = fv = 0.5 on tile (1, 0), so u = 1/3 + 0.5/3 =
        // 0.5 and v = 0.25.
        out[0] = col * tileW + fu * tileW;
        out[1] = row * tileH + fv * tileH;
    }

    private static void equirectangularUv(float x, float y, float z, float[] out) {
        // u follows longitude and v latitude; y is clamped because float rounding can push it just
        // outside asin's domain. (1, 0, 0) maps to (0.5, 0.5). u jumps between 1 and 0 where z
        // changes sign with x negative, the wrap that unwrapAxis corrects.
        out[0] = (float) (Math.atan2(z, x) / (2.0 * Math.PI)) + 0.5f;
        out[1] = (float) (-Math.asin(class_3532.method_15363(y, -1f, 1f)) / Math.PI) + 0.5f;
    }
}
