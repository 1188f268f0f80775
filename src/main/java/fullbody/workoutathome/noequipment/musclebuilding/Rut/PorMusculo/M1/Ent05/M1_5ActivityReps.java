/*
 * Shows a fixed routine of fifteen exercises on one screen, counted by repetitions. For each row
 * it sets the name, an animated GIF and a repetition count, and the count depends on a level flag
 * read from shared preferences. Tapping a row opens DetailActCls with that exercise's name,
 * description, GIF and video. Each of the fifteen circle check boxes calls validar when it
 * changes, and once all are checked validar opens DialogFinal, which plays confetti and offers to
 * reset the checks, open a cool-down screen or share. onCreate fills the static routine fields
 * that both dialogs and every click listener read, so it must run before any of them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05;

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
import android.view.ViewGroup;
import android.view.Window;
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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.M1HomeActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Activity for one routine. Its per-exercise data sits in parallel static fields with suffixes 01
 * to 15, and one suffix means one row, so each new slot needs matching entries in every group.
 */
public class M1_5ActivityReps extends AppCompatActivity {

    /**
     * Handle to the private "Workout" preferences file, opened in onCreate; only the three level
     * flags are read from it.
     */
    SharedPreferences sp;
    /**
     * Description text per slot, sent to the detail screen as the "desc" extra.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * These hold resource IDs, not text, so setText(int) and setImageResource resolve them;
     * DialogFinal and DialogInfo reuse the title and description IDs.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Display name per slot, shown in the row and sent as the "titulo" extra.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Repetition count shown on every row and as the exercise value in DialogInfo. It is assigned
     * only when one of the level flags is true; otherwise it keeps the value from an earlier
     * onCreate in the same process, or null if it was never set.
     */
    public static String timeSerie;
    /**
     * Pause value, assigned together with timeSerie and shown only in DialogInfo.
     */
    public static String timePause;
    /**
     * GIF source per slot, taken from Gifs constants, loaded with Glide into the row and sent as
     * the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Video source per slot, taken from Videos constants; it is never shown here and is only
     * forwarded as the "video" extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Completion marks per row. Completion state lives only in these views: validar reads all of
     * them and doItAgain clears all of them.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Set by DialogFinal from the dialog's own layout; rain dereferences it, so rain must not run
     * before DialogFinal has assigned it.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo-based confetti shape, built in DialogFinal and shared by the tap-to-replay burst and by
     * rain.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Builds the whole screen in one pass: header, level-based counts, slot data, row views,
     * listeners and finally the check boxes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_clase_reps);

        // Stored in static fields rather than locals so the dialog classes can show the same title
        // and description later.
        imagenFondo = R.drawable.hiit_06;
        textTitulo = R.string.musculo_1;
        textDesc = R.string.Desc_PorMusculo_40;
        ImageView im = findViewById(R.id.image);
        im.setImageResource(imagenFondo);
        TextView tienepara = findViewById(R.id.titulo);
        tienepara.setText(textTitulo);
        TextView minutos = findViewById(R.id.desc);
        minutos.setText(textDesc);

        // Each flag is wrapped in a one-element array, but the arrays are only read right here.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        final boolean[] isLevel1Enable = {sp.getBoolean("level1", false)};
        final boolean[] isLevel2Enable = {sp.getBoolean("level2", false)};
        final boolean[] isLevel3Enable = {sp.getBoolean("level3", false)};

        // The first true flag wins, checked in order 1, 2, 3. For example, if level1 and level3
        // are both true, the counts are 25 and 100, not 40 and 80.
        if (isLevel1Enable[0]) {
            timeSerie = "25";
            timePause = "100";
        } else if (isLevel2Enable[0]) {
            timeSerie = "35";
            timePause = "90";
        } else if (isLevel3Enable[0]) {
            timeSerie = "40";
            timePause = "80";
        }

        // Each block of four lines fills one slot across the four parallel groups. Slot order here
        // sets row order on screen, and the keys are not in numeric order (slot 11 takes z80 while
        // slots 10 and 12 take z50 and z55).
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z11;
        video01 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z11;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z15;
        video02 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z15;

        ejercicio03 = getResources().getString(R.string.z17);
        desc03 = getResources().getString(R.string.Desc_z17);
        gif03 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z17;
        video03 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z17;

        ejercicio04 = getResources().getString(R.string.z18);
        desc04 = getResources().getString(R.string.Desc_z18);
        gif04 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z18;
        video04 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z18;

        ejercicio05 = getResources().getString(R.string.z21);
        desc05 = getResources().getString(R.string.Desc_z21);
        gif05 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z21;
        video05 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z21;

        ejercicio06 = getResources().getString(R.string.z23);
        desc06 = getResources().getString(R.string.Desc_z23);
        gif06 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z23;
        video06 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z23;

        ejercicio07 = getResources().getString(R.string.z34);
        desc07 = getResources().getString(R.string.Desc_z34);
        gif07 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z34;
        video07 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z34;

        ejercicio08 = getResources().getString(R.string.z37);
        desc08 = getResources().getString(R.string.Desc_z37);
        gif08 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z37;
        video08 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z37;

        ejercicio09 = getResources().getString(R.string.z40);
        desc09 = getResources().getString(R.string.Desc_z40);
        gif09 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z40;
        video09 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z40;

        ejercicio10 = getResources().getString(R.string.z50);
        desc10 = getResources().getString(R.string.Desc_z50);
        gif10 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z50;
        video10 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z50;

        ejercicio11 = getResources().getString(R.string.z80);
        desc11 = getResources().getString(R.string.Desc_z80);
        gif11 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z80;
        video11 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z80;

        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z55;
        video12 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z55;

        ejercicio13 = getResources().getString(R.string.z56);
        desc13 = getResources().getString(R.string.Desc_z56);
        gif13 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z56;
        video13 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z56;

        ejercicio14 = getResources().getString(R.string.z59);
        desc14 = getResources().getString(R.string.Desc_z59);
        gif14 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z59;
        video14 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z59;

        ejercicio15 = getResources().getString(R.string.z75);
        desc15 = getResources().getString(R.string.Desc_z75);
        gif15 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.z75;
        video15 = fullbody.workoutathome.noequipment.musclebuilding.Videos.z75;

        // Puts each slot's name into its row label; text01 to text15 must line up with ejercicio01
        // to ejercicio15.
        TextView tEjercicio1 = findViewById(R.id.text01);
        tEjercicio1.setText(ejercicio01);
        TextView tEjercicio2 = findViewById(R.id.text02);
        tEjercicio2.setText(ejercicio02);
        TextView tEjercicio3 = findViewById(R.id.text03);
        tEjercicio3.setText(ejercicio03);
        TextView tEjercicio4 = findViewById(R.id.text04);
        tEjercicio4.setText(ejercicio04);
        TextView tEjercicio5 = findViewById(R.id.text05);
        tEjercicio5.setText(ejercicio05);
        TextView tEjercicio6 = findViewById(R.id.text06);
        tEjercicio6.setText(ejercicio06);
        TextView tEjercicio7 = findViewById(R.id.text07);
        tEjercicio7.setText(ejercicio07);
        TextView tEjercicio8 = findViewById(R.id.text08);
        tEjercicio8.setText(ejercicio08);
        TextView tEjercicio9 = findViewById(R.id.text09);
        tEjercicio9.setText(ejercicio09);
        TextView tEjercicio10 = findViewById(R.id.text10);
        tEjercicio10.setText(ejercicio10);
        TextView tEjercicio11 = findViewById(R.id.text11);
        tEjercicio11.setText(ejercicio11);
        TextView tEjercicio12 = findViewById(R.id.text12);
        tEjercicio12.setText(ejercicio12);
        TextView tEjercicio13 = findViewById(R.id.text13);
        tEjercicio13.setText(ejercicio13);
        TextView tEjercicio14 = findViewById(R.id.text14);
        tEjercicio14.setText(ejercicio14);
        TextView tEjercicio15 = findViewById(R.id.text15);
        tEjercicio15.setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // the activity is destroyed.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // Every row gets the same timeSerie string; with only level2 set, all fifteen rows read
        // "35".
        TextView tReps01 = findViewById(R.id.reps01);
        tReps01.setText(timeSerie);
        TextView tReps02 = findViewById(R.id.reps02);
        tReps02.setText(timeSerie);
        TextView tReps03 = findViewById(R.id.reps03);
        tReps03.setText(timeSerie);
        TextView tReps04 = findViewById(R.id.reps04);
        tReps04.setText(timeSerie);
        TextView tReps05 = findViewById(R.id.reps05);
        tReps05.setText(timeSerie);
        TextView tReps06 = findViewById(R.id.reps06);
        tReps06.setText(timeSerie);
        TextView tReps07 = findViewById(R.id.reps07);
        tReps07.setText(timeSerie);
        TextView tReps08 = findViewById(R.id.reps08);
        tReps08.setText(timeSerie);
        TextView tReps09 = findViewById(R.id.reps09);
        tReps09.setText(timeSerie);
        TextView tReps10 = findViewById(R.id.reps10);
        tReps10.setText(timeSerie);
        TextView tReps11 = findViewById(R.id.reps11);
        tReps11.setText(timeSerie);
        TextView tReps12 = findViewById(R.id.reps12);
        tReps12.setText(timeSerie);
        TextView tReps13 = findViewById(R.id.reps13);
        tReps13.setText(timeSerie);
        TextView tReps14 = findViewById(R.id.reps14);
        tReps14.setText(timeSerie);
        TextView tReps15 = findViewById(R.id.reps15);
        tReps15.setText(timeSerie);

        // The whole row container is the tap target, not only the name or the GIF.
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

        // The listener reads the static fields when the tap happens, not when the listener is
        // created, so it sends whatever values those fields hold at that moment. DetailActCls
        // receives them under the keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same as the first row, but for slot 02; every row below follows this pattern with its
        // own suffix.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Last row. A sixteenth slot would need its own layout ID, listener, check box and a term
        // in validar.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // The close icon goes through onBackPressed, so it uses the same navigation as the system
        // back button.
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Creates a DialogMenu with this activity as its context; the new instance is not stored.
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(M1_5ActivityReps.this);
            }
        });
        // DialogInfo builds and shows its dialog inside its constructor, so creating the object is
        // all this needs.
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo(M1_5ActivityReps.this);
            }
        });

        onNewIntent(getIntent());


        // The check boxes are kept in fields, not locals, because validar and doItAgain run after
        // onCreate returns.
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


        // Each listener ignores the new state and rechecks all fifteen boxes. Unchecking a box
        // also calls validar, which then does nothing because not every box is checked.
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
     * The chain of && stops at the first unchecked box. The dialog opens only at the moment the
     * last box turns on, and a fresh DialogFinal is built each time that happens. For example,
     * unchecking box 7 and checking it again shows a second dialog.
     */
    public void validar() {
        if (checkBox01.isChecked() &&
                checkBox02.isChecked() &&
                checkBox03.isChecked() &&
                checkBox04.isChecked() &&
                checkBox05.isChecked() &&
                checkBox06.isChecked() &&
                checkBox07.isChecked() &&
                checkBox08.isChecked() &&
                checkBox09.isChecked() &&
                checkBox10.isChecked() &&
                checkBox11.isChecked() &&
                checkBox12.isChecked() &&
                checkBox13.isChecked() &&
                checkBox14.isChecked() &&
                checkBox15.isChecked()) {
            // Passes the activity as the context, so the dialog and its buttons work against this
            // screen.
            new DialogFinal(M1_5ActivityReps.this);
        }
    }

    /**
     * Resets the routine so it can be done again. If setChecked notifies the listener, validar
     * runs during the reset but finds box 01 already unchecked, so no dialog opens.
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
     * Back always leads to a newly started M1HomeActivity rather than to whatever screen sits
     * below on the back stack.
     */
    @Override
    public void onBackPressed() {
        // finish only marks this activity to close; the lines after it still run, so the home
        // screen is still started.
        finish();
        Intent i = new Intent(M1_5ActivityReps.this, M1HomeActivity.class);
        startActivity(i);
    }


    /**
     * Inner, non-static class, so it can call doItAgain and rain and set the enclosing activity's
     * konfettiView and drawableShape. Everything happens in the constructor, and the object itself
     * is not kept.
     */
    public class DialogFinal {
        DialogFinal(final Context f) {
            final Dialog progressDialog = new Dialog(f);
            // Removing the title bar has to come before setContentView, as Dialog requires.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show. The window below
            // is set to full width, content height, pinned to the bottom, with the DialogAnimation
            // style.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.dialog_final);
            progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            progressDialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tTiempo = progressDialog.findViewById(R.id.tTittle);
            // textTitulo is a resource ID, so this is the setText(int) overload.
            tTiempo.setText(textTitulo);

            TextView desc = progressDialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            ImageView imageView = progressDialog.findViewById(R.id.trofeo);
            // Loads the breath animation and starts it on the trophy image right away.
            Animation myAnim = AnimationUtils.loadAnimation(f, R.anim.breath);
            imageView.startAnimation(myAnim);

            // Dismisses only; all the checks stay set, so checking again after unchecking one box
            // brings the dialog back.
            Button cancelar = progressDialog.findViewById(R.id.buttonSalir);
            cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.dismiss();
                }
            });

            // Opens CoolDownAct from the given context without dismissing this dialog.
            Button stretch = progressDialog.findViewById(R.id.buttonStretching);
            stretch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    f.startActivity(new Intent(f, CoolDownAct.class));
                }
            });

            // Clears the marks before dismissing, so the list is already reset when the dialog
            // closes.
            Button doItAgain = progressDialog.findViewById(R.id.DoItAgain);
            doItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    progressDialog.dismiss();
                }
            });

            // Shares R.string.url_App as plain text through the system chooser, titled with the
            // literal "Share with".
            ImageButton share = progressDialog.findViewById(R.id.buttonShare);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, f.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    f.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });


            Drawable drawable = ContextCompat.getDrawable(f, R.drawable.logo);

            // Kept in the field rather than a local because rain, a separate method, reuses the
            // same shape.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Must be assigned before rain runs below, because rain starts its confetti on this
            // view.
            konfettiView = progressDialog.findViewById(R.id.konfettiView);

            // Emits 50 pieces per second for 5 seconds, about 250 pieces in all.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // The pieces start anywhere along the top edge, from x 0.0 to x 1.0 at y 0.0. They
            // spread 45 degrees to either side of angle 270, move at speeds from 1 to 5, live 2000
            // ms, and mix thin rectangles with the logo shape.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti area starts the built party again; party is final so the
            // listener can capture it.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // The opening confetti starts before show, so it is already running when the dialog
            // appears.
            rain();

            progressDialog.show();
        }
    }

    /**
     * Inner class that shows the routine summary at the bottom of the screen: title, description,
     * the count and pause values set in onCreate, plus a fixed coach text and image.
     */
    public class DialogInfo {
        DialogInfo(Context f) {
            final Dialog progressDialog = new Dialog(f);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCancelable(true);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.dialog_info);
            progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            progressDialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tituloRutina = progressDialog.findViewById(R.id.textRutina);
            tituloRutina.setText(textTitulo);

            TextView desc = progressDialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView tiempoEjercicio = progressDialog.findViewById(R.id.textTimeEx);
            // Shows the same timeSerie string as the rows; before any level flag has ever been
            // set, this is whatever value the field holds.
            tiempoEjercicio.setText(timeSerie);
            TextView tiempoPausa = progressDialog.findViewById(R.id.textTimeRest);
            tiempoPausa.setText(timePause);

            TextView coach = progressDialog.findViewById(R.id.textCoach);
            // These three lines set fixed resources that switch the shared info layout to this
            // routine's repetition wording and coach image.
            coach.setText(R.string.espacio);

            TextView tReps = progressDialog.findViewById(R.id.tittle_time_reps);
            tReps.setText(R.string.hint_reps);

            ImageView imgCoach = progressDialog.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);

            // The only explicit way to close the dialog; setCancelable(true) also lets back or an
            // outside tap close it.
            Button cancelar = progressDialog.findViewById(R.id.buttonOk);
            cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.dismiss();
                }
            });
            progressDialog.show();
        }
    }

    /**
     * Full-width confetti burst. It needs konfettiView and drawableShape from DialogFinal, which
     * is its only caller in the code shown.
     */
    public void rain() {

        // 100 pieces per second for 5 seconds, about 500 pieces.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Spread 360 sends pieces in every direction at speeds from 0 to 15, starting between
        // relative points (0,0) and (1,0), so anywhere along the top edge. They mix squares,
        // circles and the logo, in four colour values.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );

    }
}
