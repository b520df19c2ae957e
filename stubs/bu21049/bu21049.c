/*
 * Stand-in for the BU21049 touch controller's sysfs node (rohm-i2c/1-0040), a FUSE file system
 * that stubs/device/run mounts where the device has the node. It serves the files the app uses:
 *   mode, io_cbyte, io_count   keep the decimal value last written;
 *   io_data                    a read gives io_count registers from io_cbyte on, in decimal,
 *                              separated by spaces; a write of a decimal value sets register io_cbyte;
 *   evrx, evry, pxmax, pymax   keep the text last written, "-1" until then;
 *   auto_sens_reset            takes writes.
 * The 256 registers live in the 256-byte file named by BU21049_REGISTERS, read and written in
 * place at each access, so that a test or a person can set the panel's state while the app runs.
 */
#define FUSE_USE_VERSION 31
#include <fuse.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define TEXT_MAX 64

struct node {
	const char *name;
	char text[TEXT_MAX];
	size_t len;
};

static struct node nodes[] = {
	{ "mode", "0", 1 }, { "io_cbyte", "0", 1 }, { "io_count", "0", 1 }, { "io_data", "", 0 },
	{ "evrx", "-1", 2 }, { "evry", "-1", 2 }, { "pxmax", "-1", 2 }, { "pymax", "-1", 2 },
	{ "auto_sens_reset", "0", 1 },
};
#define NODE_COUNT (sizeof(nodes) / sizeof(nodes[0]))

static const char *registers;

static struct node *find(const char *path)
{
	for (size_t i = 0; i < NODE_COUNT; i++)
		if (path[0] == '/' && strcmp(path + 1, nodes[i].name) == 0)
			return &nodes[i];
	return NULL;
}

static long value_of(const char *name)
{
	struct node *n = find(name);
	char text[TEXT_MAX + 1];
	memcpy(text, n->text, n->len);
	text[n->len] = '\0';
	return strtol(text, NULL, 10);
}

static int is_io_data(const struct node *n)
{
	return strcmp(n->name, "io_data") == 0;
}

static int access_registers(unsigned char *buf, long start, long count, int write)
{
	if (start < 0 || start > 255)
		return -EINVAL;
	if (count > 256 - start)
		count = 256 - start;
	int fd = open(registers, write ? O_WRONLY : O_RDONLY);
	if (fd < 0)
		return -errno;
	ssize_t done = write ? pwrite(fd, buf, count, start) : pread(fd, buf, count, start);
	close(fd);
	return done < 0 ? -EIO : (int)done;
}

static int bu_getattr(const char *path, struct stat *st, struct fuse_file_info *fi)
{
	(void)fi;
	memset(st, 0, sizeof(*st));
	if (strcmp(path, "/") == 0) {
		st->st_mode = S_IFDIR | 0755;
		st->st_nlink = 2;
		return 0;
	}
	if (!find(path))
		return -ENOENT;
	st->st_mode = S_IFREG | 0666;
	st->st_nlink = 1;
	st->st_size = 4096;
	return 0;
}

static int bu_readdir(const char *path, void *buf, fuse_fill_dir_t fill, off_t off,
		      struct fuse_file_info *fi, enum fuse_readdir_flags flags)
{
	(void)off; (void)fi; (void)flags;
	if (strcmp(path, "/") != 0)
		return -ENOENT;
	fill(buf, ".", NULL, 0, 0);
	fill(buf, "..", NULL, 0, 0);
	for (size_t i = 0; i < NODE_COUNT; i++)
		fill(buf, nodes[i].name, NULL, 0, 0);
	return 0;
}

static int bu_open(const char *path, struct fuse_file_info *fi)
{
	if (!find(path))
		return -ENOENT;
	/* Each read asks this program, whatever size getattr gave. */
	fi->direct_io = 1;
	return 0;
}

static int bu_truncate(const char *path, off_t size, struct fuse_file_info *fi)
{
	(void)fi;
	struct node *n = find(path);
	if (!n)
		return -ENOENT;
	if (!is_io_data(n) && (size_t)size < n->len)
		n->len = size;
	return 0;
}

static int bu_read(const char *path, char *buf, size_t size, off_t off, struct fuse_file_info *fi)
{
	(void)fi;
	struct node *n = find(path);
	char out[256 * 4 + 2];
	size_t len = 0;
	if (!n)
		return -ENOENT;
	if (is_io_data(n)) {
		unsigned char regs[256];
		int count = access_registers(regs, value_of("/io_cbyte"), value_of("/io_count"), 0);
		if (count < 0)
			return count;
		for (int i = 0; i < count; i++)
			len += sprintf(out + len, i ? " %d" : "%d", regs[i]);
	} else {
		memcpy(out, n->text, n->len);
		len = n->len;
	}
	out[len++] = '\n';
	if ((size_t)off >= len)
		return 0;
	if (size > len - off)
		size = len - off;
	memcpy(buf, out + off, size);
	return size;
}

static int bu_write(const char *path, const char *buf, size_t size, off_t off,
		    struct fuse_file_info *fi)
{
	(void)fi;
	struct node *n = find(path);
	if (!n)
		return -ENOENT;
	if (is_io_data(n)) {
		char text[TEXT_MAX + 1];
		size_t len = size < TEXT_MAX ? size : TEXT_MAX;
		memcpy(text, buf, len);
		text[len] = '\0';
		unsigned char value = (unsigned char)strtol(text, NULL, 10);
		int done = access_registers(&value, value_of("/io_cbyte"), 1, 1);
		return done < 0 ? done : (int)size;
	}
	if (off >= TEXT_MAX || size > (size_t)(TEXT_MAX - off))
		return -EFBIG;
	memcpy(n->text + off, buf, size);
	n->len = off + size;
	return size;
}

static const struct fuse_operations ops = {
	.getattr = bu_getattr,
	.readdir = bu_readdir,
	.open = bu_open,
	.truncate = bu_truncate,
	.read = bu_read,
	.write = bu_write,
};

int main(int argc, char *argv[])
{
	registers = getenv("BU21049_REGISTERS");
	if (!registers) {
		fprintf(stderr, "BU21049_REGISTERS names no register file\n");
		return 1;
	}
	return fuse_main(argc, argv, &ops, NULL);
}
