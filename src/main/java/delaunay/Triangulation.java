/*
 * Builds a Delaunay triangulation of 2D points. triangulate sorts the points and drops repeats,
 * then grows a mesh by sweeping in x order against a counter-clockwise hull. It then calls flipAll
 * repeatedly, and flipAll calls flipTriangle on each triangle to swap any shared edge whose far
 * vertex lies inside a circumcircle. Triangles refer to points by index into points and to each
 * other by index into triangles, with -1 for a hull edge. triangles is filled by triangulate, so
 * it must run before flipAll or flipTriangle.
 */
package delaunay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import bits.ByteUtils;
import common.EnumUtils;

public final class Triangulation {
	/**
	 * Tolerance for isCounterClockwise, scaled there by the largest coordinate difference so it
	 * follows the size of the input.
	 */
	private static final double EPSILON = 1.0e-10;

	public List<double[]> points;
	/**
	 * Null until triangulate runs; triangles are only appended or rewritten in place, so an index
	 * stays valid for the triangle's whole life.
	 */
	public ArrayList<Triangle> triangles = null;
	public LinkedList<PendingFlip> pending = null;

	public Triangulation(List<double[]> points) {
		super();
		this.points = points;
	}

	/**
	 * Builds a first mesh by adding the points in x order, each joined to the hull edges it sees,
	 * then repeats flipAll until a pass flips nothing, which leaves a Delaunay mesh. Repeated
	 * points are left out; points all on one line give no triangles.
	 */
	public final void triangulate() {
		triangles = new ArrayList<>();
		Integer[] order = new Integer[points.size()];
		for (int i = 0; i < order.length; i++) order[i] = i;
		// Sorting indices rather than points keeps every vertex number pointing into the caller's
		// list.
		Arrays.sort(order, (i, j) -> {
			double[] p = points.get(i), q = points.get(j);
			return p[0] != q[0] ? Double.compare(p[0], q[0]) : Double.compare(p[1], q[1]);
		});
		ArrayList<Integer> sorted = new ArrayList<>();
		for (int i : order) {
			// After sorting, equal points sit next to each other, so comparing with the last kept
			// one drops every repeat.
			if (sorted.isEmpty() || !Arrays.equals(points.get(sorted.get(sorted.size() - 1)), points.get(i))) sorted.add(i);
		}
		// The first point off the line through the first two starts the mesh.
		int third = 2;
		// Both orders are tried so either turn is accepted; a point on the line fails both because
		// isCounterClockwise is strict.
		while (third < sorted.size() && !isCounterClockwise(points.get(sorted.get(0)), points.get(sorted.get(1)), points.get(sorted.get(third)))
				&& !isCounterClockwise(points.get(sorted.get(0)), points.get(sorted.get(third)), points.get(sorted.get(1)))) third++;
		if (third >= sorted.size()) return;
		// Removing the third point keeps the sweep, which starts at position 2, from inserting it
		// again.
		int a = sorted.get(0), b = sorted.get(1), c = sorted.remove(third);
		if (!isCounterClockwise(points.get(a), points.get(b), points.get(c))) {
			int swap = b; b = c; c = swap;
		}
		// Holds each directed edge from→to whose twin has not yet appeared, keyed as from*n+to
		// with n the point count; n=10 gives key 37 for edge 3→7.
		HashMap<Long, Integer> openEdges = new HashMap<>();
		addTriangle(a, b, c, openEdges);
		// The hull runs counter-clockwise.
		ArrayList<Integer> hull = new ArrayList<>(Arrays.asList(a, b, c));
		for (int k = 2; k < sorted.size(); k++) {
			int p = sorted.get(k);
			int m = hull.size();
			boolean[] visible = new boolean[m];
			for (int i = 0; i < m; i++) {
				// p sees hull edge i when it lies to the right of it.
				visible[i] = isCounterClockwise(points.get(hull.get((i + 1) % m)), points.get(hull.get(i)), points.get(p));
			}
			int start = -1;
			// start is a seen edge whose previous edge is unseen, the first of a run; if several
			// runs exist, the last one found wins.
			for (int i = 0; i < m; i++) if (visible[i] && !visible[(i + m - 1) % m]) start = i;
			// A point that sees no hull edge is left out of the mesh.
			if (start < 0) continue;
			int count = 0;
			while (count < m && visible[(start + count) % m]) {
				// (hull[i+1], hull[i], p) is counter-clockwise because p is right of
				// hull[i]→hull[i+1], so it joins through openEdges with the triangle that holds
				// hull[i]→hull[i+1].
				addTriangle(hull.get((start + count + 1) % m), hull.get((start + count) % m), p, openEdges);
				count++;
			}
			// The seen edges' inner vertices leave the hull and p takes their place.
			ArrayList<Integer> next = new ArrayList<>();
			// Walks from the end of the seen run back round to its start; with m=5, start=1 and
			// count=2 the new hull is h3, h4, h0, h1, p, dropping h2.
			for (int i = 0; i <= m - count; i++) next.add(hull.get((start + count + i) % m));
			next.add(p);
			hull = next;
		}
		// One bit per triangle; 130 triangles need 3 longs.
		long[] all = new long[(triangles.size() + 63) / 64];
		for (int i = 0; i < triangles.size(); i++) ByteUtils.setBit(i, all);
		long[] checked = new long[all.length];
		// Stops when a pass flips nothing, or after as many passes as there are triangles.
		for (int pass = 0; pass < triangles.size() && flipAll(all, checked) > 0; pass++);
	}

	/**
	 * Adds the counter-clockwise triangle (a,b,c) and joins it to the triangles already holding
	 * its edges in the other direction.
	 */
	private void addTriangle(int a, int b, int c, HashMap<Long, Integer> openEdges) {
		// Read before the add, so it is the new triangle's position.
		int index = triangles.size();
		Triangle triangle = new Triangle(a, b, c);
		triangles.add(triangle);
		Triangle.computeCircumcircle(triangle, points);
		int[] vertices = {a, b, c};
		for (int i = 0; i < 3; i++) {
			long from = vertices[i], to = vertices[(i + 1) % 3];
			// A neighbour holds the shared edge in the opposite direction, so the lookup uses
			// to→from; removing the entry means each key is matched at most once.
			Integer other = openEdges.remove(to * points.size() + from);
			if (other != null) {
				triangle.replaceNeighbor((int) from, (int) to, other);
				triangles.get(other).replaceNeighbor((int) to, (int) from, index);
			} else {
				openEdges.put(from * points.size() + to, index);
			}
		}
	}

	/**
	 * True only for a strict left turn; with a=(0,0), b=(1,0), c=(0,1) the cross product is 1,
	 * which is well above the tolerance. Collinear and clockwise points give false.
	 */
	public static boolean isCounterClockwise(double[] a, double[] b, double[] c) {
		double ab_x = b[0] - a[0];
		double ab_y = b[1] - a[1];
		double ac_x = c[0] - a[0];
		double ac_y = c[1] - a[1];
		double cross = ab_x * ac_y - ab_y * ac_x;
		return cross > EPSILON * Math.max(Math.max(Math.abs(ab_x), Math.abs(ab_y)), Math.max(Math.abs(ac_x), Math.abs(ac_y)));
	}

	public final int flipAll(long[] trianglesBitSet, long[] checkedFlagsBitset) {
		int flags = 0;
		// Cleared at the start of each pass, so every triangle is tested once per pass.
		Arrays.fill(checkedFlagsBitset, 0);
		int idx = ByteUtils.nextSetBit(0, trianglesBitSet);
		// idx++ moves past the current bit before searching again.
		for (;idx > -1;idx++,idx = ByteUtils.nextSetBit(idx, trianglesBitSet)) {
			// A triangle already rewritten by a flip this pass waits until the next pass.
			if (ByteUtils.isBitSet(idx, checkedFlagsBitset)) continue;
			int flipped = flipTriangle(idx, checkedFlagsBitset);
			// Adds two per flip, one for each rewritten triangle, so 0 means the pass changed
			// nothing.
			if (flipped >= 0) flags += 2;
		}
		return flags;
	}

	/**
	 * Flips the edge shared with the first neighbor (AB, then BC, then CA) whose opposite
	 * vertex lies inside this triangle's circumcircle. Returns that neighbor's index, or -1.
	 */
	public final int flipTriangle(int index, long[] checkedFlagsBitset) {
		Triangle triangle = triangles.get(index);
		int a = triangle.vertexA;
		int b = triangle.vertexB;
		int c = triangle.vertexC;
		int ab = triangle.neighborAB;
		int ca = triangle.neighborCA;
		int bc = triangle.neighborBC;
		int d, da, db;
		int neighborIndex = ab;
		if (neighborIndex >= 0) {
			Triangle neighbor = triangles.get(neighborIndex);
			int relation = triangle.findNeighborRelation(neighbor);
			// Each case takes as d the neighbour vertex off the shared edge a-b; da and db are the
			// neighbour's triangles across a-d and d-b.
			switch (EnumUtils.ordinal(relation)) {
				case 0:
					d = neighbor.vertexC;
					da = neighbor.neighborBC;
					db = neighbor.neighborCA;
					break;
				case 1:
					d = neighbor.vertexA;
					da = neighbor.neighborCA;
					db = neighbor.neighborAB;
					break;
				case 2:
					d = neighbor.vertexB;
					da = neighbor.neighborAB;
					db = neighbor.neighborBC;
					break;
				default: throw new RuntimeException("Neighbor triangles not aligned?");
			}
			double[] dVertex = points.get(d);
			if (triangle.isPointInCircumcircle(dVertex)) {
				int dc1 = c, da1 = a, db1 = b;
				int ca1 = triangle.neighborCA;
				int bc1 = triangle.neighborBC;
				// Edge a-b becomes c-d. This triangle turns into (c, a, d) with neighbours old CA,
				// da and the neighbour; the neighbour turns into (d, b, c) with db, old BC and
				// this triangle.
				triangle.setVertices(dc1, ca1, da1, da, d, ab);
				Triangle.computeCircumcircle(triangle, points);
				neighbor.setVertices(d, db, db1, bc1, dc1, index);
				Triangle.computeCircumcircle(neighbor, points);
				// da bordered the neighbour and bc1 bordered this triangle; each now borders the
				// other one across its own reversed edge.
				if (da >= 0) triangles.get(da).replaceNeighbor(d, da1, index);
				if (bc1 >= 0) triangles.get(bc1).replaceNeighbor(dc1, db1, neighborIndex);
				// Marking both keeps flipAll from testing either again this pass.
				ByteUtils.setBit(index, checkedFlagsBitset);
				ByteUtils.setBit(neighborIndex, checkedFlagsBitset);
				return neighborIndex;
			}
		}
		neighborIndex = bc;
		if (neighborIndex >= 0) {
			Triangle neighbor = triangles.get(neighborIndex);
			int relation = triangle.findNeighborRelation(neighbor);
			switch (EnumUtils.ordinal(relation)) {
				case 3:
					d = neighbor.vertexC;
					da = neighbor.neighborBC;
					db = neighbor.neighborCA;
					break;
				case 4:
					d = neighbor.vertexA;
					da = neighbor.neighborCA;
					db = neighbor.neighborAB;
					break;
				case 5:
					d = neighbor.vertexB;
					da = neighbor.neighborAB;
					db = neighbor.neighborBC;
					break;
				default: throw new RuntimeException("Neighbor triangles not aligned? "+String.valueOf(relation));
			}
			double[] dVertex = points.get(d);
			if (triangle.isPointInCircumcircle(dVertex)) {
				int da1 = a, db1 = b, dc1 = c;
				int ab1 = triangle.neighborAB;
				int ca1 = triangle.neighborCA;
				// Edge b-c becomes a-d: this triangle turns into (a, b, d) and the neighbour into
				// (d, c, a).
				triangle.setVertices(da1, ab1, db1, da, d, bc);
				Triangle.computeCircumcircle(triangle, points);
				neighbor.setVertices(d, db, dc1, ca1, da1, index);
				Triangle.computeCircumcircle(neighbor, points);
				if (da >= 0) triangles.get(da).replaceNeighbor(d, db1, index);
				if (ca1 >= 0) triangles.get(ca1).replaceNeighbor(da1, dc1, neighborIndex);
				ByteUtils.setBit(index, checkedFlagsBitset);
				ByteUtils.setBit(neighborIndex, checkedFlagsBitset);
				return neighborIndex;
			}
		}
		neighborIndex = ca;
		if (neighborIndex >= 0) {
			Triangle neighbor = triangles.get(neighborIndex);
			int relation = triangle.findNeighborRelation(neighbor);
			switch (EnumUtils.ordinal(relation)) {
				case 6:
					d = neighbor.vertexC;
					da = neighbor.neighborBC;
					db = neighbor.neighborCA;
					break;
				case 7:
					d = neighbor.vertexA;
					da = neighbor.neighborCA;
					db = neighbor.neighborAB;
					break;
				case 8:
					d = neighbor.vertexB;
					da = neighbor.neighborAB;
					db = neighbor.neighborBC;
					break;
				default: throw new RuntimeException("Neighbor triangles not aligned?");
			}
			double[] dVertex = points.get(d);
			if (triangle.isPointInCircumcircle(dVertex)) {
				int db1 = b, dc1 = c, da1 = a;
				bc = triangle.neighborBC;
				int ab1 = triangle.neighborAB;
				// Edge c-a becomes b-d: this triangle turns into (b, c, d) and the neighbour into
				// (d, a, b).
				triangle.setVertices(db1, bc, dc1, da, d, neighborIndex);
				Triangle.computeCircumcircle(triangle, points);
				neighbor.setVertices(d, db, da1, ab1, db1, index);
				Triangle.computeCircumcircle(neighbor, points);
				if (da >= 0) triangles.get(da).replaceNeighbor(d, dc1, index);
				if (ab1 >= 0) triangles.get(ab1).replaceNeighbor(db1, da1, neighborIndex);
				ByteUtils.setBit(index, checkedFlagsBitset);
				ByteUtils.setBit(neighborIndex, checkedFlagsBitset);
				return neighborIndex;
			}
		}
		return-1;
	}

	/** Type of the pending field. */
	public static final class PendingFlip {
	}

	/**
	 * Holds vertex indices in counter-clockwise order, a neighbour index per edge (-1 for none)
	 * and a cached circumcircle that must be recomputed after any vertex change.
	 */
	public static final class Triangle {

		public int vertexA;
		public int vertexB;
		public int vertexC;
		public int neighborAB = -1;
		public int neighborCA = -1;
		public int neighborBC = -1;
		public double circumRadiusSq = -1.0;
		public double[] circumcenter = new double[2];

		public Triangle(int a,int b,int c) {
			this.vertexA = a;
			this.vertexB = b;
			this.vertexC = c;
		}

		/**
		 * Intersects the bisectors of AB and BC. For a=(0,0), b=(2,0), c=(1,1): nx=2, d=0.5,
		 * centre (1,0), radius squared 1.
		 */
		public static boolean computeCircumcircle(Triangle triangle, List points) {
			boolean ok = true;
			double[] a = (double[]) points.get(triangle.vertexA);
			double[] b = (double[]) points.get(triangle.vertexB);
			double[] c = (double[]) points.get(triangle.vertexC);
			double ax = b[0] - a[0];
			double ay = b[1] - a[1];
			double bx = c[0] - b[0];
			double by = c[1] - b[1];
			double nx = ax * by - ay * bx;
			double ccx, ccy;
			// nx is the cross product of AB and BC; zero means the vertices are collinear. The NaN
			// radius then makes isPointInCircumcircle return false.
			if (nx == 0) {
				ok = false;
				ccx = Double.NaN;
				ccy = Double.NaN;
				triangle.circumRadiusSq = Double.NaN;
			} else {
				// midpoint of BC, moved along its normal to meet the bisector of AB
				double mx = (b[0] + c[0]) * 0.5;
				double my = (b[1] + c[1]) * 0.5;
				double d = ((my - (a[1] + b[1]) * 0.5) * ay + (mx - (a[0] + b[0]) * 0.5) * ax) / nx;
				ccx = mx - by * d;
				ccy = bx * d + my;
				double dx = a[0] - ccx;
				double dy = a[1] - ccy;
				triangle.circumRadiusSq = dy * dy + dx * dx;
			}
			triangle.circumcenter[0] = ccx;
			triangle.circumcenter[1] = ccy;
			return ok;
		}

		/**
		 * Returns a code for the edge shared with the other triangle:
		 * 1-3 for this triangle's AB edge, 4-6 for BC, 7-9 for CA, or 0 if none.
		 */
		public final int findNeighborRelation(Triangle other) {
			// The shared edge runs the other way in the neighbour; this (0,1,2) and other (1,0,5)
			// give A==other.B and B==other.A, so 1.
			if (this.vertexA == other.vertexA) {
				if (this.vertexB == other.vertexC) return 3;
				if (this.vertexC == other.vertexB) return 7;
			}
			if (this.vertexA == other.vertexB) {
				if (this.vertexB == other.vertexA) return 1;
				if (this.vertexC == other.vertexC) return 8;
			}
			if (this.vertexA == other.vertexC) {
				if (this.vertexB == other.vertexB) return 2;
				if (this.vertexC == other.vertexA) return 9;
			}
			if (this.vertexB == other.vertexB && this.vertexC == other.vertexA) return 4;
			if (this.vertexB == other.vertexC && this.vertexC == other.vertexB) return 5;
			if (this.vertexB == other.vertexA && this.vertexC == other.vertexC) return 6;
			return 0;
		}

		public final boolean isPointInCircumcircle(double[] point) {
			double dx = point[0] - this.circumcenter[0];
			double dy = point[1] - this.circumcenter[1];
			// Strict, so a point exactly on the circle gives false.
			return dx * dx + dy * dy < this.circumRadiusSq;
		}

		/**
		 * x→y must be an edge in this triangle's own direction; if none matches, nothing changes.
		 */
		public final void replaceNeighbor(int x,int y,int newNeighbor) {
			if ((this.vertexA == x) && (this.vertexB == y)) {
				this.neighborAB = newNeighbor;
			} else if ((this.vertexB == x) && (this.vertexC == y)) {
				this.neighborBC = newNeighbor;
			} else if ((this.vertexC == x) && (this.vertexA == y)) {
				this.neighborCA = newNeighbor;
			}
		}

		/**
		 * Arguments alternate vertex and edge, so ab is the neighbour across a→b, and so on.
		 */
		public final void setVertices(int a,int ab,int b,int bc,int c,int ca) {
			this.vertexA = a;
			this.neighborAB = ab;
			this.vertexB = b;
			this.neighborBC = bc;
			this.vertexC = c;
			this.neighborCA = ca;
		}

		@Override
		public final String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Triangle [");
			sb.append("a=").append(vertexA)
			.append(", b=").append(vertexB)
			.append(", c=").append(vertexC)
			.append(", ab=").append(neighborAB)
			.append(", bc=").append(neighborBC)
			.append(", ca=").append(neighborCA);
			sb.append("]");
			return sb.toString();
		}
		
	}
}
