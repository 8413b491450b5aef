"""The 2D plate calculation shared by the stand-ins tasdisq_ldk.exe (a disc, axisymmetric) and
tasplan_ldk.exe (a strip in plane strain, per metre).

They stand in for the outside engines, which are not part of this repository, and are not their
method: the plate is taken as rigid on the soil (a uniform settlement for the disc, a settlement
and a tilt for the strip) and bent by the moments that follow from statics. The soil is a
spring k = E / B under the plate, E the layers' modulus averaged over their thicknesses below the
plate (harmonic mean), B the plate's width (the disc's diameter): a uniform pressure q on the
whole plate settles it by q * B / E. Surface supports (stiffness of a distributed load) and node
springs carry their share. Shear, moments and the bending deflection are integrated along x;
settlements and deflections count downwards. External loads, lift-off and plastification are not
taken into account.
"""
import math
import os

import engine

STEPS = 24  # integration steps an element


def numbers(line):
    return [float(v) for v in line.split()]


def read_tpl(path):
    """The .tpl that TasdisqTPLEncoder / TasplanTPLEncoder wrote, section by section."""
    rows = iter([l for l in engine.lines(path) if l.strip()])
    d = {"flags": numbers(next(rows))}
    zp, xp, _, _, _, code = numbers(next(rows))[:6]
    d.update(zp=zp, xp=xp, code=int(code))

    def block():
        return [numbers(next(rows)) for _ in range(int(numbers(next(rows))[0]))]

    d["zones"] = block()
    d["disabled"] = block()
    d["materials"] = block()
    d["distributed"] = block()
    d["nodal"] = block()
    d["layers"] = block()
    d["external"] = block()
    return d


def soil_modulus(zp, layers):
    """Harmonic mean over the thicknesses of the layers below the plate (bases given)."""
    top, depth, compliance = zp, 0.0, 0.0
    for base, modulus in (layer[:2] for layer in layers):
        if base < top:
            depth, compliance, top = depth + top - base, compliance + (top - base) / modulus, base
    return depth / compliance if compliance > 0 else 0.0


def calculate(tpl, disc):
    """The nodes, the points along the plate (with their values) and a summary, from the .tpl."""
    nodes = [0.0]
    for length, count in tpl["zones"]:
        for i in range(int(count)):
            nodes.append(nodes[-1] + length / int(count))
    n = len(nodes) - 1
    active = [False] * n
    material = [None] * n
    for m in tpl["materials"]:
        for e in range(int(m[0]) - 1, int(m[1])):
            active[e], material[e] = True, m
    for a, b in tpl["disabled"]:
        for e in range(int(a) - 1, int(b)):
            active[e] = False
    q0, q1, ks = [0.0] * n, [0.0] * n, [0.0] * n  # load at element start and end, surface springs
    for d in tpl["distributed"]:
        start, end = (d[2], d[2]) if disc else (d[2], d[3])
        a, b = int(d[0]) - 1, int(d[1])
        span = nodes[b] - nodes[a]
        for e in range(a, b):
            f0, f1 = (nodes[e] - nodes[a]) / span, (nodes[e + 1] - nodes[a]) / span
            q0[e] += start + (end - start) * f0
            q1[e] += start + (end - start) * f1
            ks[e] += d[-1]
    force, moment, spring = [0.0] * (n + 1), [0.0] * (n + 1), [0.0] * (n + 1)
    for d in tpl["nodal"]:
        j = int(d[0]) - 1
        force[j] += d[2]
        moment[j] += d[3]
        spring[j] += d[4]

    width = sum(nodes[e + 1] - nodes[e] for e in range(n) if active[e]) * (1 if not disc else 2)
    modulus = soil_modulus(tpl["zp"], tpl["layers"])
    k = modulus / width if width > 0 else 0.0
    centre = nodes[-1] / 2 if not disc else 0.0

    def weight(x):  # length of the line carrying a value at x: 1 in plane, the circle in a disc
        return 2 * math.pi * x if disc else 1.0

    # Rigid plate: stiffness moments K0, K1, K2 and load moments F0, F1 about the centre.
    K0 = K1 = K2 = F0 = F1 = 0.0
    for e in range(n):
        for i in range(STEPS):
            x = nodes[e] + (i + 0.5) / STEPS * (nodes[e + 1] - nodes[e])
            dx = (nodes[e + 1] - nodes[e]) / STEPS * weight(x)
            q = q0[e] + (q1[e] - q0[e]) * (i + 0.5) / STEPS
            kk = (k if active[e] else 0.0) + ks[e]
            u = x - centre
            K0, K1, K2 = K0 + kk * dx, K1 + kk * u * dx, K2 + kk * u * u * dx
            F0, F1 = F0 + q * dx, F1 + q * u * dx
    for j, x in enumerate(nodes):
        w = weight(x) if x > 0 else 1.0
        u = x - centre
        K0, K1, K2 = K0 + spring[j] * w, K1 + spring[j] * u * w, K2 + spring[j] * u * u * w
        F0, F1 = F0 + force[j] * w, F1 + (force[j] * u + moment[j]) * w
    if disc or K2 * K0 - K1 * K1 <= 0:
        s0, tilt = (F0 / K0 if K0 > 0 else 0.0), 0.0
    else:
        det = K0 * K2 - K1 * K1
        s0, tilt = (F0 * K2 - F1 * K1) / det, (F1 * K0 - F0 * K1) / det

    def settlement(x):
        return s0 + tilt * (x - centre)

    # Points along the plate, each element's own (a node twice), with shear and moment.
    points = []  # (element, fraction, x, settlement, soil reaction, support reaction, T, M)
    net, M = 0.0, 0.0  # net upward force inside (the shear of the strip), moment of the strip
    for e in range(n):
        j = e
        w = weight(nodes[j]) if nodes[j] > 0 else 1.0
        s = settlement(nodes[j])
        net -= (force[j] - spring[j] * s) * w
        M += moment[j]
        for i in range(STEPS + 1):
            f = i / STEPS
            x = nodes[e] + f * (nodes[e + 1] - nodes[e])
            s = settlement(x)
            soil = k * s if active[e] else 0.0
            support = ks[e] * s
            if i > 0:
                dx = (nodes[e + 1] - nodes[e]) / STEPS
                xm = x - dx / 2
                qm = q0[e] + (q1[e] - q0[e]) * (f - 0.5 / STEPS)
                kk = (k if active[e] else 0.0) + ks[e]
                net += (kk * settlement(xm) - qm) * dx * weight(xm)
            T = net / (2 * math.pi * x) if disc and x > 0 else (0.0 if disc else net)
            if i > 0 and not disc:
                M += (T + points[-1][6]) / 2 * dx
            points.append([e, f, x, s, soil, support, T, M])
    if disc:  # radial moment: the shear integrated from the free edge (Mr = 0 there) inwards
        points[0][7] = 0.0
        for p, prev in zip(points[1:], points):
            p[7] = prev[7] + (p[6] + prev[6]) / 2 * (p[2] - prev[2])
        total = points[-1][7]
        for p in points:
            p[7] -= total
    # Bending deflection (downwards): curvature -M / EI integrated twice, its rigid part (mean and
    # tilt) removed.
    slope, bend, prev = 0.0, 0.0, None
    for p in points:
        m = material[p[0]]
        ei = m[2] * m[4] ** 3 / 12 if m and m[2] > 0 and m[4] > 0 else 0.0
        kappa = -p[7] / ei if ei > 0 else 0.0
        if prev is not None and p[2] > prev[2]:
            dx = p[2] - prev[2]
            slope += (kappa + prev[8]) / 2 * dx
            bend += slope * dx
        p.extend([kappa, bend])
        prev = p
    mean = sum(p[9] for p in points) / len(points)
    xs = sum(p[2] for p in points) / len(points)
    sxx = sum((p[2] - xs) ** 2 for p in points)
    trend = 0.0 if disc or sxx == 0 else sum((p[2] - xs) * (p[9] - mean) for p in points) / sxx
    for p in points:
        p.append(p[3] + (p[9] - mean - trend * (p[2] - xs)))

    summary = {"elements": n, "length": nodes[-1], "modulus": modulus, "k": k, "load": F0,
               "settlement": s0, "tilt": tilt}
    return nodes, points, summary


def sample(points, e, f, column):
    """A column of the points of element e at fraction f (linear between integration points)."""
    own = points[e * (STEPS + 1):(e + 1) * (STEPS + 1)]
    i = min(int(f * STEPS), STEPS - 1)
    a, b = own[i], own[i + 1]
    t = f * STEPS - i
    return a[column] + (b[column] - a[column]) * t


def run(disc):
    """Reads the control file, writes .sci, .resu, .log, .tso, then the date marker .inf."""
    paths = engine.control("InputTASPLAQv2.txt")
    tpl_path, resu, log, _, tso, sci = paths[:6]
    base = os.path.splitext(tpl_path)[0]
    tpl = read_tpl(tpl_path)
    nodes, points, summary = calculate(tpl, disc)
    n = summary["elements"]
    origin = 0.0 if disc else tpl["xp"]
    rows = ["%5d" % (n + 1), "%5d" % n]

    def row(e, fractions, columns):  # a line a fraction of element e, x first
        for f in fractions:
            values = [origin + sample(points, e, f, 2)]
            values += [sample(points, e, f, c) for c in columns]
            rows.append(" ".join(engine.strict_e(v) for v in values))

    # x, fleche, T, (M,) surface supports' reaction; x, soil reaction, settlement; x, Mr, Mt.
    # Deflections and settlements count downwards (the result panels turn their axis over).
    for e in range(n):
        row(e, (0.0, 0.5, 1.0), (10, 6, 5) if disc else (10, 6, 7, 5))
    for e in range(n):
        row(e, (0.0, 1 / 3, 2 / 3, 1.0), (4, 3))
    if disc:  # Mt between Mr and its value at the centre
        for p in points:
            p.append((p[7] + points[0][7]) / 2)
        for e in range(n):
            row(e, ((1 - 1 / math.sqrt(3)) / 2, (1 + 1 / math.sqrt(3)) / 2), (7, 11))
    engine.write(sci, rows)

    title = "TASDISQ" if disc else "TASPLAN"
    text = [title + " (stand-in: rigid plate on a soil spring, not the engine's method)",
            "Elements: %d   plate length: %.3f m   plate level: %.3f m"
            % (n, summary["length"], tpl["zp"]),
            "Soil modulus (harmonic mean of %d layers): %.1f kPa   spring k = E / B: %.3f kPa/m"
            % (len(tpl["layers"]), summary["modulus"], summary["k"]),
            "Vertical load: %.3f kN%s" % (summary["load"], "" if disc else "/m"),
            "Settlement at the centre: %.6f m   tilt: %.6f"
            % (summary["settlement"], summary["tilt"])]
    engine.write(resu, text)
    engine.write(log, [title, "Calculation done."])

    # The plate's soil pressure as a Tasseldo input (elastic layers): a rectangle an element of
    # the strip (100 m long across), the disc as a square of its area under the mean pressure.
    if disc:
        side = nodes[-1] * math.sqrt(math.pi)
        loads = [(-side / 2, -side / 2, side, side, summary["k"] * summary["settlement"])]
    else:
        loads = [(origin + nodes[e], -50, nodes[e + 1] - nodes[e], 100, sample(points, e, 0.5, 4))
                 for e in range(n)]
    tso_rows = [title, "0", "%g\t/" % tpl["zp"], "%d\t0.0001" % len(tpl["layers"])]
    tso_rows += ["%g\t%g\t%g" % tuple(layer[:3]) for layer in tpl["layers"]]
    tso_rows += [str(len(loads))]
    tso_rows += ["%g\t%g\t%g\t%g\t%g\t0\t%g" % (x, y, tpl["zp"], a, b, p)
                 for x, y, a, b, p in loads]
    tso_rows += ["0", "1\t0", "%g\t0\t%g" % (origin + (0 if disc else nodes[-1] / 2), tpl["zp"])]
    engine.write(tso, tso_rows)

    engine.inf(base + ".inf")
