"""Reading and writing shared by the engine stand-ins of this folder.

The stand-ins stand in for the outside calculation engines (the *_ldk.exe programs), which are not
part of this repository, and are not their method: each reads the control file and the input file
that the program wrote, computes its results from that input by plain formulas and writes them in
the forms that the program's decoders read.
"""
import math
import time


def control(name):
    """The paths of the control file `name` in the working folder: one quoted path a line."""
    with open(name, encoding="latin-1") as f:
        return [line.strip().strip('"') for line in f if line.strip()]


def lines(path):
    """The lines of a text file that the program wrote."""
    with open(path, encoding="latin-1") as f:
        return f.read().splitlines()


def write(path, rows):
    """Writes the rows (strings) as lines of a text file."""
    with open(path, "w", encoding="latin-1", newline="\n") as f:
        f.write("".join(row + "\n" for row in rows))


def strict_e(x, digits=4):
    """x in the engines' strict E form, a mantissa below one: 10.0 gives .1000E+02."""
    if x == 0:
        return "." + "0" * digits + "E+00"
    exponent = math.floor(math.log10(abs(x))) + 1
    mantissa = round(abs(x) / 10 ** exponent, digits)
    if mantissa >= 1:
        mantissa, exponent = mantissa / 10, exponent + 1
    return ("-" if x < 0 else "") + ("%.*f" % (digits, mantissa))[1:] + "E%+03d" % exponent


def number(text):
    """A number the program wrote, with a decimal point or comma."""
    return float(text.replace(",", "."))


def rotations(kxx, kxy, kyy, mx, my):
    """The cap's two rotations (a, b) that turn the moments (mx, my) into forces on piles of
    stiffness k at (dx, dy) from their stiffness centre: a.kxx + b.kxy = mx, a.kxy + b.kyy = my,
    kxx, kxy, kyy being the sums of k.dx.dx, k.dx.dy, k.dy.dy. Piles in a row (no determinant)
    take the part of the moments that their row resists."""
    det = kxx * kyy - kxy * kxy
    if det > 1e-9 * (kxx + kyy) ** 2:
        return (mx * kyy - my * kxy) / det, (my * kxx - mx * kxy) / det
    trace = (kxx + kyy) ** 2
    return ((kxx * mx + kxy * my) / trace, (kxy * mx + kyy * my) / trace) if trace else (0.0, 0.0)


def inf(path):
    """The date marker .inf in the form INFDecoder reads: the company's name on line 1 (none), then
    now's day, month, year, hour and minute on lines 3 to 7, one number a line."""
    now = time.localtime()
    write(path, ["", ""] + [str(v) for v in (now.tm_mday, now.tm_mon, now.tm_year, now.tm_hour, now.tm_min)])


def date_line():
    """Now, in the form "Wed Nov 11 14:40:00 2009" that the result decoders parse."""
    return time.ctime()
