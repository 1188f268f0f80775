/*
 * Shows the Ent07 routine as a checklist of fifteen exercise rows, each with a name, a
 * Glide-loaded gif and the level's timeSerie value. onCreate reads the level flags that
 * EWEnt6Dialog writes to the "Workout" preferences to fix timeSerie and timePause. It fills the
 * public static exercise fields and wires each row to DetailActCls. Every check-box change calls
 * validar, which opens DialogFinal once all fifteen boxes are ticked. That dialog's restart button
 * calls doItAgain to clear them, and its constructor sets the konfetti fields that rain then uses.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class Ent07ActReps extends AppCompatActivity {

    /**
     * Fifteen slots of name, description, gif and video. Being public static, they can be read
     * from any class without an instance. Every onCreate overwrites them.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;
    /**
     * Per-level strings: timeSerie appears in every row and in DialogInfo, while timePause appears
     * only in DialogInfo.
     */
    public static String timeSerie, timePause;
    /**
     * Resource ids rather than text: the header image plus the title and description strings,
     * which both dialogs reuse.
     */
    public static int imagenFondo, textTitulo, textDesc;
    SharedPreferences sp;
    /**
     * One box per row; validar needs all fifteen checked.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08;
    CircleCheckBox checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Both are assigned by the DialogFinal constructor and read by rain(), so rain only works
     * after a DialogFinal has set them.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // The statics are set first so the header views here and both dialogs later read the same
        // ids.
        imagenFondo = R.drawable.efective_07;
        textTitulo = R.string.efective_07;
        textDesc = R.string.Desc_efective;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // Same "Workout" file and keys that EWEnt6Dialog writes. Each flag is read once into a
        // one-element array, defaults to false when absent, and only element 0 is ever used.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean nivel1[] = {sp.getBoolean("level1", false)};
        boolean nivel2[] = {sp.getBoolean("level2", false)};
        boolean nivel3[] = {sp.getBoolean("level3", false)};

        // The first true flag wins, checked in the order level1, level2, level3. level1 gives 25
        // with rest 75, level2 gives 30 with rest 65, and level3 gives 35 with rest 55. If no flag
        // is true, both statics keep their previous values, which are null on a first run in the
        // process.
        if (nivel1[0]) {
            timeSerie = "25";
            timePause = "75";
        } else if (nivel2[0]) {
            timeSerie = "30";
            timePause = "65";
        } else if (nivel3[0]) {
            timeSerie = "35";
            timePause = "55";
        }

        // The fifteen slots cycle through four exercise resources. Slots 1, 5, 9 and 13 use z78;
        // 2, 6, 10 and 14 use z55; 3, 7, 11 and 15 use z88; 4, 8 and 12 use z01. Each slot takes
        // its strings from resources and its gif and video from Gifs and Videos.
        ejercicio01 = getResources().getString(R.string.z78);
        desc01 = getResources().getString(R.string.Desc_z78);
        gif01 = Gifs.z78;
        video01 = Videos.z78;

        ejercicio02 = getResources().getString(R.string.z55);
        desc02 = getResources().getString(R.string.Desc_z55);
        gif02 = Gifs.z55;
        video02 = Videos.z55;

        ejercicio03 = getResources().getString(R.string.z88);
        desc03 = getResources().getString(R.string.Desc_z88);
        gif03 = Gifs.z88;
        video03 = Videos.z88;

        ejercicio04 = getResources().getString(R.string.z01);
        desc04 = getResources().getString(R.string.Desc_z01);
        gif04 = Gifs.z01;
        video04 = Videos.z01;

        ejercicio05 = getResources().getString(R.string.z78);
        desc05 = getResources().getString(R.string.Desc_z78);
        gif05 = Gifs.z78;
        video05 = Videos.z78;

        ejercicio06 = getResources().getString(R.string.z55);
        desc06 = getResources().getString(R.string.Desc_z55);
        gif06 = Gifs.z55;
        video06 = Videos.z55;

        ejercicio07 = getResources().getString(R.string.z88);
        desc07 = getResources().getString(R.string.Desc_z88);
        gif07 = Gifs.z88;
        video07 = Videos.z88;

        ejercicio08 = getResources().getString(R.string.z01);
        desc08 = getResources().getString(R.string.Desc_z01);
        gif08 = Gifs.z01;
        video08 = Videos.z01;

        ejercicio09 = getResources().getString(R.string.z78);
        desc09 = getResources().getString(R.string.Desc_z78);
        gif09 = Gifs.z78;
        video09 = Videos.z78;

        ejercicio10 = getResources().getString(R.string.z55);
        desc10 = getResources().getString(R.string.Desc_z55);
        gif10 = Gifs.z55;
        video10 = Videos.z55;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z01);
        desc12 = getResources().getString(R.string.Desc_z01);
        gif12 = Gifs.z01;
        video12 = Videos.z01;

        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z55);
        desc14 = getResources().getString(R.string.Desc_z55);
        gif14 = Gifs.z55;
        video14 = Videos.z55;

        ejercicio15 = getResources().getString(R.string.z88);
        desc15 = getResources().getString(R.string.Desc_z88);
        gif15 = Gifs.z88;
        video15 = Videos.z88;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Each gif view is loaded by Glide with this activity, so the loads follow the activity's
        // lifecycle.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps10)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps11)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps12)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps13)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps14)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);

        // Row containers, in the same order as the slots; a tap opens that slot's detail screen.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // The listener reads the static fields at tap time, not when it is set, so it sends
        // whatever the slot holds then. The extra keys titulo, desc, gif and video match the ones
        // P10's info button sends to DetailActCls.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });

        // Rows 2 to 15 repeat the row 1 listener, each with its own slot's fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Ent07ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        // Close goes through onBackPressed below, so it also finishes this activity and starts
        // MainActivity.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A DialogMenu is created with this activity, and the instance is not kept.
                new DialogMenu(Ent07ActReps.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo builds and shows its dialog inside the constructor, so the new
                // instance is discarded.
                new DialogInfo(Ent07ActReps.this);
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());


        // Looked up after all other wiring. The ids run from circle_check_box1 to
        // circle_check_box15, without leading zeros.
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox10 = findViewById(R.id.circle_check_box10);
        checkBox11 = findViewById(R.id.circle_check_box11);
        checkBox12 = findViewById(R.id.circle_check_box12);
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // Every box calls validar on any change, checked or unchecked, so the final dialog appears
        // on the change that completes the set.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
    }

    /**
     * Non-static inner class so it can use the outer statics. Its constructor shows a bottom sheet
     * with the routine's title and description, the level's exercise value and its rest value.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);
            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView)dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses; since the dialog is cancelable, Back closes it too.
            Button buttonOK = dialog.findViewById(R.id.buttonOk);
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * A new DialogFinal is built and shown each time all fifteen boxes become checked. For
     * example, unchecking and rechecking one box after finishing shows it again.
     */
    public void validar(){
       if(checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked()
               && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()
               && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()){
           new DialogFinal(Ent07ActReps.this);
       }
    }

    /**
     * Clears every box. If setChecked notifies the listeners, validar runs, finds unchecked boxes
     * and opens nothing.
     */
    public void doItAgain() {
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);
    }

    /**
     * Non-static inner class whose constructor writes the outer drawableShape and konfettiView and
     * then calls rain(), which reads them, so those assignments must come before that call.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            // Same bottom-sheet window setup as DialogInfo, with the dialog_final layout.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.tDesc)).setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The breath animation runs on the trophy image from the moment the dialog is built.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            // Exit only dismisses and leaves all boxes checked, so unchecking and rechecking one
            // box brings this dialog back.
            Button buttonOk = dialog.findViewById(R.id.buttonSalir);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button buttonStretch = dialog.findViewById(R.id.buttonStretching);
            buttonStretch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens CoolDownAct on top without dismissing this dialog or finishing the
                    // activity.
                    Intent i = new Intent(context, CoolDownAct.class);
                    context.startActivity(i);
                }
            });
            Button buttonDoItAgain = dialog.findViewById(R.id.DoItAgain);
            buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Boxes are cleared before the dismiss, so the checklist is already empty when
                    // the dialog goes.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton share = dialog.findViewById(R.id.buttonShare);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain-text share of the url_App string through the system chooser titled
                    // "Share with".
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));

                }
            });

            // The app logo becomes an extra confetti shape, used by both the tap burst and rain().
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Looked up in the dialog's layout, not the activity's, and it replaces any view kept
            // from an earlier DialogFinal.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // The tap burst emits for 5 seconds at 50 per second, about 250 pieces. It aims at
            // angle 270 with spread 90 and speeds 1 to 5, starts anywhere along the top edge from
            // x 0 to 1 at y 0, and each piece lives 2000 ms.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // The burst fires only when the confetti view is tapped, and each tap starts the same
            // party again.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // Rain starts at once, before the dialog is shown, using the fields assigned just
            // above.
            rain();

            dialog.show();
        }
    }

    /**
     * Emits for 5 seconds at 100 per second, about 500 pieces, at angle 90 with a full 360 spread
     * and speeds 0 to 15. Pieces start along the top edge from relative (0, 0) to (1, 0) and mix
     * squares, circles and the logo shape in four listed colours.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xF4306D, 0xB48DEF))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * Back never returns to the previous screen: this activity finishes and MainActivity is
     * started without flags.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(Ent07ActReps.this, MainActivity.class));
    }
}
