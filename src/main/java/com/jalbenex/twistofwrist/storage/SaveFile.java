/*
 * Keeps a history of LocalStore snapshots in one encrypted file at tow/.twistofwrist under
 * external storage. save reads the current history through load, trims it once it exceeds 50
 * entries, appends the new store, turns the list into a JSON array with Jackson and writes it back
 * AES-encrypted, replacing the file. load reverses this: it decrypts and parses, and falls back to
 * a one-element array holding a new LocalStore when the file is missing, unreadable or empty.
 * Neither method throws; failures are printed and swallowed.
 */
package com.jalbenex.twistofwrist.storage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.jalbenex.twistofwrist.store.LocalStore;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.ObjectMapper;

public final class SaveFile {
    /**
     * One shared Jackson mapper serves both writing and reading.
     */
    private final static ObjectMapper mapper = new ObjectMapper();

    public static void save(LocalStore store) {
        File f = new File(Gdx.files.getExternalStoragePath());
        f = new File(f, "tow");
        String filePath = f.getPath();
        f = new File(filePath);
        // Makes sure the tow directory exists before writing; a failed mkdirs is only logged and
        // the save carries on.
        if (!f.exists()) {
            if (!f.mkdirs()) {
                System.out.println("Not found file dirs");
            }
        }

        // Every save reads and rewrites the whole history, so its cost grows with the number of
        // stored snapshots.
        LocalStore[] preferences = load();
        final int saves = 50;
        // once the history grows too long, keep only the newest entry and empty the file
        if (preferences.length > saves) {
        	// Example: 51 loaded entries become one (the last and newest), and after the append
        	// below the file holds 2.
        	preferences = new LocalStore[]{preferences[preferences.length-1]};
			BufferedOutputStream out = null;
			
			try {
				out = new BufferedOutputStream(new FileOutputStream(Gdx.files.external("tow/.twistofwrist").file()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			if (out != null) try {
				// Writes zero bytes, which leaves the file empty until the encrypted write further
				// down replaces it.
				out.write(new String().getBytes());
				out.flush();
				out.close();
			} catch (IOException e) {
				try {
					out.flush();
					out.close();
				} catch (IOException ex) {
					e.printStackTrace();
				}
			}
        }

        List<LocalStore> list = new ArrayList<LocalStore>();
        if (preferences != null) {
            list.addAll(Arrays.asList(preferences));
        }
        // The new snapshot always goes last, which is why the trim above keeps the final element
        // as the newest.
        list.add(store);

        byte[] outPutData = null;
        try {
            outPutData = mapper.writeValueAsBytes(list);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If serialization fails an empty payload is still encrypted and written; with PKCS5
        // padding that becomes one padding block, which load decrypts to zero bytes and replaces
        // with a default store.
        if (outPutData == null)
            outPutData = new byte[]{};

        CipherOutputStream cOut = null;
        try {
            // AES in CBC mode with PKCS5 padding; load must use the same key bytes and IV or
            // decryption fails.
            SecretKeySpec skeySpec = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec("PLACEHOLDER_KEY!".getBytes()));
            // Opening a FileOutputStream truncates the file, so the old history is replaced by the
            // full new list.
            cOut = new CipherOutputStream(new FileOutputStream(Gdx.files.external("tow/.twistofwrist").file()), cipher);
            cOut.write(outPutData);
            cOut.flush();
            // close also finishes the cipher and writes the final padded block; without it the
            // last block would be missing from the file.
            cOut.close();
        } catch (Throwable e) {
            e.printStackTrace();
            if (cOut != null) {
                try {
                    cOut.flush();
                    cOut.close();
                } catch (IOException e1) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the stored snapshots in the order save appended them, oldest first; a missing file
     * or any read or parse failure gives a single default LocalStore instead.
     */
    public static LocalStore[] load() {
        byte[] inPutData = null;
        FileHandle fileHandle = Gdx.files.external("tow/.twistofwrist");
        File file = fileHandle.file();
        if (file != null && file.exists()) {
            CipherInputStream cIn = null;
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            try {
                SecretKeySpec skeySpec = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec("PLACEHOLDER_KEY!".getBytes()));
                cIn = new CipherInputStream(new FileInputStream(Gdx.files.external("tow/.twistofwrist").file()), cipher);

                int readSize;
                // Reads through the cipher 8 bytes at a time; inPutData is set only after the
                // whole stream is read, so a failure midway leaves it null and the default is
                // returned.
                byte[] availableBytes = new byte[8];
                while ((readSize = cIn.read(availableBytes)) != -1) {
                    outStream.write(availableBytes, 0, readSize);
                }
                inPutData = outStream.toByteArray();
                outStream.flush();
                outStream.close();
                cIn.close();
            } catch (Throwable e) {
                e.printStackTrace();
                try {
                    outStream.flush();
                    outStream.close();
                } catch (IOException e1) {
                    e.printStackTrace();
                }
                
                if (cIn != null) {
                    try {
                        cIn.close();
                    } catch (IOException e1) {
                        e.printStackTrace();
                    }
                }
            }

            if (inPutData != null && inPutData.length > 0) {
                try {
                    return mapper.readValue(inPutData, LocalStore[].class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return new LocalStore[]{new LocalStore()};
    }
}
