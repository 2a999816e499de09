package com.gardenia.aldi_project.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvinia.ulity.FtpFirmware;
import com.gardenia.aldi_project.internet.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Firmware checks and downloads against the local server's firmware folder, over HTTP and FTP. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareDownloadTest
{
	private static long crc(byte[] data)
	{
		CRC32 c = new CRC32();
		c.update(data);
		return c.getValue();
	}

	/** Bytes starting with prefix whose CRC32 in hex is as long as wanted (leading zeros or not). */
	private static byte[] imageWithCrcLength(String prefix, int hexLength)
	{
		for (int i = 0; ; i++)
		{
			byte[] b = (prefix + i).getBytes(StandardCharsets.UTF_8);
			if (Long.toHexString(crc(b)).length() == hexLength)
				return b;
		}
	}

	@Test
	public void bikeSensorUpdateIsFoundAndDownloaded() throws Exception
	{
		byte[] image = "bike sensor image 13".getBytes(StandardCharsets.UTF_8);
		TestServer.putFile("firmware/CSC/firmware_android.ini", ("cscp 13 " + Long.toHexString(crc(image))).getBytes(StandardCharsets.UTF_8));
		TestServer.putFile("firmware/CSC/cscp13.zip", image);

		assertEquals(csc_FtpFirmware.FirmwareStatus.UPDATES_AVAILABLE, csc_FtpFirmware.checkFirmwareVersion(12));
		assertEquals(csc_FtpFirmware.FirmwareStatus.NO_UPDATES, csc_FtpFirmware.checkFirmwareVersion(13));
		File f = csc_FtpFirmware.FileDownload();
		assertArrayEquals(image, Files.readAllBytes(f.toPath()));
	}

	@Test
	public void trackerUpdateWithATwoDigitVersionPartIsFound() throws Exception
	{
		TestServer.putFile("eng/19007/Android/version.ini", "v1.10.0 fw1100.zip 0 0".getBytes(StandardCharsets.UTF_8));

		assertEquals(at_FtpFirmware.FirmwareStatus.UPDATES_AVAILABLE, at_FtpFirmware.checkFirmwareVersion("v1.9.10", false, false, false));
		assertEquals(at_FtpFirmware.FirmwareStatus.NO_UPDATES, at_FtpFirmware.checkFirmwareVersion("v1.10.0", false, false, false));
	}

	@Test
	public void imageNotMatchingItsCrcIsRefused() throws Exception
	{
		byte[] image = "chest strap image".getBytes(StandardCharsets.UTF_8);
		TestServer.putFile("firmware/Android/hrm/firmware_android.ini", ("hrm_ver:42 " + String.format("%08X", crc(image) ^ 1)).getBytes(StandardCharsets.UTF_8));
		TestServer.putFile("firmware/Android/hrm/v42.bin", image);

		assertNull(hrm_FtpFirmware.FileDownload());
	}

	@Test
	public void crcWithLeadingZeroStillMatches() throws Exception
	{
		byte[] image = imageWithCrcLength("chest strap image ", 7);
		TestServer.putFile("firmware/Android/hrm/firmware_android.ini", ("hrm_ver:43 " + String.format("%08X", crc(image))).getBytes(StandardCharsets.UTF_8));
		TestServer.putFile("firmware/Android/hrm/v43.bin", image);

		assertEquals(4, hrm_FtpFirmware.checkFirmwareVersion("", 42));
		assertEquals(3, hrm_FtpFirmware.checkFirmwareVersion("", 43));
		assertArrayEquals(image, Files.readAllBytes(hrm_FtpFirmware.FileDownload().toPath()));
	}

	@Test
	public void missingVersionFileIsAnError()
	{
		assertEquals(1, wb_FtpFirmware.checkFirmwareVersion("", 100, "MKT16013_1"));
		assertEquals(3, wb_FtpFirmware.checkFirmwareVersion("", 100, "unknown model"));
	}

	@Test
	public void wristbandImageComesOverFtp() throws Exception
	{
		byte[] image = imageWithCrcLength("wristband image ", 8);
		TestServer.addFtpUser("FTP_USER", "FTP_PASSWORD");
		TestServer.putFile("Wristband/18/firmware_android.ini", ("version:205 " + String.format("%08X", crc(image))).getBytes(StandardCharsets.UTF_8));
		TestServer.putFile("Wristband/18/v205.bin", image);

		File f = FtpFirmware.FileDownload("MKT14036_1");
		assertArrayEquals(image, Files.readAllBytes(f.toPath()));
	}

	@Test
	public void wristbandFtpUpdateIsFoundAndLeadingZeroCrcMatches() throws Exception
	{
		byte[] image = imageWithCrcLength("wristband image ", 7);
		TestServer.addFtpUser("FTP_USER", "FTP_PASSWORD");
		TestServer.putFile("Wristband/18/firmware_android.ini", ("version:206 " + String.format("%08X", crc(image))).getBytes(StandardCharsets.UTF_8));
		TestServer.putFile("Wristband/18/v206.bin", image);

		assertTrue(FtpFirmware.checkFirmwareVersion("v2.05", "MKT14036_1"));
		assertArrayEquals(image, Files.readAllBytes(FtpFirmware.FileDownload("MKT14036_1").toPath()));
		TestServer.putFile("Wristband/18/firmware_android.ini", "version".getBytes(StandardCharsets.UTF_8));
		assertNull(FtpFirmware.FileDownload("MKT14036_1"));
	}

	@Test
	public void analogFtpUpdateWithNewerMajorButLowerLastPartIsFound() throws Exception
	{
		TestServer.addFtpUser("user", "FTP_PASSWORD");
		TestServer.putFile("AnaDigit/15009/firmware_android.ini", "tenx:2.01# 00000000 quintic:2.0.01$ 00000000".getBytes(StandardCharsets.UTF_8));

		assertEquals(6, new com.solviria.ftp.FtpFirmware().checkFirmwareVersion("15009", "1.0.05", "1.05"));
		assertEquals(3, new com.solviria.ftp.FtpFirmware().checkFirmwareVersion("15009", "2.0.01", "2.01"));
	}

	@Test
	public void analogFtpIniEmptyOrWithoutMarkersIsAnError() throws Exception
	{
		TestServer.addFtpUser("user", "FTP_PASSWORD");
		TestServer.putFile("AnaDigit/15010/firmware_android.ini", new byte[0]);
		assertNull(new com.solviria.ftp.FtpFirmware().Tenx_FileDownload("15010"));
		assertNull(new com.solviria.ftp.FtpFirmware().Quntic_FileDownload("15010"));
		TestServer.putFile("AnaDigit/15010/firmware_android.ini", "tenx:2.01 quintic:2.0.01".getBytes(StandardCharsets.UTF_8));
		assertEquals(2, new com.solviria.ftp.FtpFirmware().checkFirmwareVersion("15010", "1.0.05", "1.05"));
	}

	@Test
	public void watchImagesWithLeadingZeroCrcMatch() throws Exception
	{
		byte[] image = imageWithCrcLength("watch image ", 7);
		String crc = String.format("%08X", crc(image));
		TestServer.putFile("firmware/Android/watch/firmware_android2.ini", ("gps_ver:0512 " + crc).getBytes(StandardCharsets.UTF_8));
		TestServer.putFile("firmware/Android/watch/R0512.bin", image);
		TestServer.putFile("eng/19007/19016/version.ini", ("v4.27 19016_v427.zipapp_427 " + crc).getBytes(StandardCharsets.UTF_8));
		TestServer.putFile("eng/19007/19016/19016_v427.zip", image);
		TestServer.putFile("firmware/Android/analogwatch/firmware_android_2.ini", ("analog_q:07, " + crc + "\n").getBytes(StandardCharsets.UTF_8));
		TestServer.putFile("firmware/Android/analogwatch/q07.bin", image);

		assertArrayEquals(image, Files.readAllBytes(gps_FtpFirmware.FileDownload().toPath()));
		assertArrayEquals(image, Files.readAllBytes(gps19016_FtpFirmware.FileDownload().toPath()));
		assertArrayEquals(image, Files.readAllBytes(analog_FtpFirmware.FileDownload(true, false).toPath()));
	}
}
