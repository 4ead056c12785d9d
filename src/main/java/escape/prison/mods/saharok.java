/*
 * Detail screen for one entry: it shows the name, description and image passed in the launching
 * Intent. Once storage permission is granted, the download button first copies the entry's file
 * from the gnom assets folder into app external storage. Later taps open that file. buttonWork
 * holds the button's state. The install tap opens the copied file through a FileProvider URI when
 * the package checked by isPresentMaincraft is installed, and otherwise opens that package's store
 * page.
 */
package escape.prison.mods;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class saharok extends AppCompatActivity {
    private static final int PERMISSION_IDC = 55;
    private int buttonWork = 0; //если 0 = "загрузка", 1 = "установить"
    private String fileName;
    private File imagePath;
    ImageView largeImg;
    ImageView back;
    private FrameLayout downloadButton;
    private TextView textDownload;
    /**
     * Static, so every instance shares it; it holds the pending copy task posted by the download
     * tap.
     */
    public static Runnable runnable;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        parad.changeColorStatusBar(this);

        downloadButton = findViewById(R.id.download_button);
        textDownload = findViewById(R.id.text_download);
        TextView textName = findViewById(R.id.text_name);
        TextView textDescription = findViewById(R.id.text_description);
        largeImg = findViewById(R.id.large_image);
        back = findViewById(R.id.back_image);

        Intent intent = getIntent();

        // Expected extras are name, description, filename (the asset to copy) and liliput (the
        // image name); a missing extra comes back as null.
        textName.setText(intent.getStringExtra("name"));

        textDescription.setText(intent.getStringExtra("description"));

        try {
            // fileName is read before the image is opened, so it is set even if that asset fails.
            fileName = intent.getStringExtra("filename");
            InputStream ims = getAssets().open("liliput/" + intent.getStringExtra("liliput"));
            Drawable drawable = Drawable.createFromStream(ims, null);
            largeImg.setImageDrawable(drawable);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (checkPermissionsC()) {
            // run app logic
            mainWork();
        } else {
            // ask for permissions C
            requestPermissionsC();
        }
    }

    /**
     * Both write and read storage must be granted; if either is missing the activity asks for
     * them.
     */
    private boolean checkPermissionsC() {
        int permissionState = ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        int permissionState2 = ActivityCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        return permissionState == PackageManager.PERMISSION_GRANTED && permissionState2 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionsC() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, PERMISSION_IDC);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_IDC) {
            // Only the first result, the write permission, is checked before mainWork runs; on
            // denial it is logged and the button gets no click listener.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imagePath = new File(getFilesDir(), "external_files");
                imagePath.mkdir();
                mainWork();
            } else {
                Log.e("Permissions", "NOT GRANTED");
            }
        }
    }

    public void copyFile() throws IOException {
        // Writes to the app-specific external files directory, the same place importPack reads, so
        // both depend on fileName.
        File path = getExternalFilesDir(null);
        File file = new File(path, fileName);

        OutputStream myOutput = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int length;
        InputStream ims2 = getAssets().open("gnom/" + fileName);

        // Copies in 1024-byte chunks until read returns -1; a 2500-byte asset takes reads of 1024,
        // 1024 and 452.
        while ((length = ims2.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        ims2.close();

        myOutput.flush();
        myOutput.close();
    }

    private void importPack() {
        File packPath = new File(getExternalFilesDir(null), fileName);
        // The authority must match a FileProvider declared in the manifest and packPath must lie
        // in a path it exposes, or getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(this,
                "escape.prison.mods.fileprovider", packPath);

        Intent defaultIntent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all flags, so it must come before addFlags adds the read grant that
        // lets the viewer open the content URI; NO_HISTORY keeps the viewer out of the back stack.
        defaultIntent.setDataAndType(fileUri, "application/octet-stream")
                .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        defaultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(defaultIntent);
    }

    private void mainWork() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap shows the downloading label and copies the file 2000 ms later;
                // taps after the copy take the install branch.
                if (buttonWork == 0) {
                    //значит, меняем надпись кнопки на "загрузка"

                    handler = new Handler();
                    // The Handler binds to the main looper, so the copy runs on the UI thread;
                    // taps during the 2000 ms wait post further copies because buttonWork changes
                    // only after a copy succeeds.
                    textDownload.setText(R.string.title_downloading);
                    //срабатывет через 2 секунды
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            //переносим файл из assets "gnom" в "files"
                            try {
                                // Only a finished copy turns the button to install. A failed copy
                                // is printed, and the next tap downloads again.
                                copyFile();
                                textDownload.setText(R.string.title_install);
                                buttonWork = 1;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    handler.postDelayed(runnable, 2000);
                } else {     //кнопка на "установить"

                    //проверяем, установлено ли приложение
                    try {
                        // An ActivityNotFoundException from either startActivity, with no viewer
                        // for the file or no app for the store URL, shows the not-installed toast.
                        if (isPresentMaincraft()) {
                            importPack();
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe"));
                            startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(saharok.this, getResources().getText(R.string.title_notinstalled), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    private boolean isPresentMaincraft() {
        PackageManager pm = getPackageManager();
        // Returns true on the first installed application with the fixed package name, false after
        // a full scan finds none.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals("com.mojang.minecraftpe"))
                return true;
        }
        return false;

    }

}
