/*
 * Computes a concave outline of a point set. It triangulates the points and queues every hull
 * edge, longest first. While the longest edge exceeds maxEdge and its far vertex is still
 * interior, it removes that boundary triangle. Finally it walks the remaining boundary edges into
 * one vertex ring. Worked: four corners of a 10 by 10 square plus its centre give four triangles.
 * With maxEdge 8, one triangle is dropped and the centre joins the boundary. The other 10-long
 * edges are then skipped, the 7.07 edges stop the loop, and the result is a five-point ring.
 */
package hull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;

import delaunay.Triangulation;
import geom.XYPoint;

/**
 * 凹包：对点集做 Delaunay 三角剖分，再从外向内剥去边长超过 maxEdge 的边界三角形，
 * 剥去的三角形的对顶点不能已在边界上，所以每个点都留在多边形上或多边形内。
 */
public final class ConcaveHull {

    /**
     * @return 多边形的顶点环（不重复起点）
     */
    public static List<XYPoint> compute(List<XYPoint> points, double maxEdge) {
        // coords keeps the input order, so every vertex index maps straight back to points.
        List<double[]> coords = new ArrayList<>();
        for (XYPoint p : points) {
            coords.add(new double[]{p.x, p.y});
        }
        Triangulation mesh = new Triangulation(coords);
        mesh.triangulate();
        List<Triangulation.Triangle> triangles = mesh.triangles;
        if (triangles.isEmpty()) {
            throw new IllegalArgumentException("points are all on one line");
        }
        boolean[] removed = new boolean[triangles.size()];
        boolean[] onBoundary = new boolean[coords.size()];
        // 边界边按长度从长到短处理：{三角形, 边序号 0=AB 1=BC 2=CA, 长度}
        PriorityQueue<double[]> queue = new PriorityQueue<>((e1, e2) -> Double.compare(e2[2], e1[2]));
        for (int t = 0; t < triangles.size(); t++) {
            for (int e = 0; e < 3; e++) {
                // A negative neighbour marks an edge on the outer hull, and both of its ends start
                // on the boundary.
                if (neighbor(triangles.get(t), e) < 0) {
                    int[] v = vertices(triangles.get(t));
                    onBoundary[v[e]] = true;
                    onBoundary[v[(e + 1) % 3]] = true;
                    queue.add(new double[]{t, e, length(coords, v[e], v[(e + 1) % 3])});
                }
            }
        }
        // The longest edge is at the head, so the first edge not longer than maxEdge ends all
        // peeling.
        while (!queue.isEmpty() && queue.peek()[2] > maxEdge) {
            double[] edge = queue.poll();
            int t = (int) edge[0];
            int e = (int) edge[1];
            Triangulation.Triangle triangle = triangles.get(t);
            int[] v = vertices(triangle);
            int opposite = v[(e + 2) % 3];
            // Stale entries are skipped. Requiring the far vertex to be interior keeps the outline
            // a single ring. It also guarantees that both other sides have neighbours, so other
            // below is never negative.
            if (removed[t] || neighbor(triangle, e) >= 0 || onBoundary[opposite]) continue;
            removed[t] = true;
            onBoundary[opposite] = true;
            // 另外两条边成为新的边界边
            for (int k = 1; k <= 2; k++) {
                int side = (e + k) % 3;
                int other = neighbor(triangle, side);
                Triangulation.Triangle next = triangles.get(other);
                // The neighbour sees the shared edge in the reverse direction, so the edge is
                // looked up end first and set to -1 there.
                next.replaceNeighbor(v[(side + 1) % 3], v[side], -1);
                int[] nv = vertices(next);
                for (int ne = 0; ne < 3; ne++) {
                    // Finds the neighbour's own index for that reversed edge, which is the form
                    // the queue expects.
                    if (nv[ne] == v[(side + 1) % 3] && nv[(ne + 1) % 3] == v[side]) {
                        queue.add(new double[]{other, ne, length(coords, v[side], v[(side + 1) % 3])});
                    }
                }
            }
        }
        // 沿边界边首尾相接得到顶点环
        HashMap<Integer, Integer> nextVertex = new HashMap<>();
        for (int t = 0; t < triangles.size(); t++) {
            if (removed[t]) continue;
            int[] v = vertices(triangles.get(t));
            for (int e = 0; e < 3; e++) {
                // Each surviving boundary edge maps its start vertex to its end vertex, so
                // following one direction links the whole outline.
                if (neighbor(triangles.get(t), e) < 0) nextVertex.put(v[e], v[(e + 1) % 3]);
            }
        }
        List<XYPoint> ring = new ArrayList<>();
        // Any boundary vertex can start the walk.
        int first = nextVertex.keySet().iterator().next();
        int current = first;
        do {
            ring.add(points.get(current));
            current = nextVertex.get(current);
        } while (current != first && ring.size() <= nextVertex.size());
        // A count below the size of the boundary map means the edges form more than one loop.
        if (ring.size() != nextVertex.size()) {
            throw new AssertionError("boundary is not one ring");
        }
        return ring;
    }

    private static int[] vertices(Triangulation.Triangle t) {
        return new int[]{t.vertexA, t.vertexB, t.vertexC};
    }

    private static int neighbor(Triangulation.Triangle t, int edge) {
        return edge == 0 ? t.neighborAB : edge == 1 ? t.neighborBC : t.neighborCA;
    }

    private static double length(List<double[]> coords, int a, int b) {
        double dx = coords.get(a)[0] - coords.get(b)[0];
        double dy = coords.get(a)[1] - coords.get(b)[1];
        return Math.sqrt(dx * dx + dy * dy);
    }
}
