/*
 * Shows a fixed list of fifteen exercises for one workout routine, each with a name, an animated
 * image and a repetition count taken from the user's saved difficulty level, and lets the user
 * tick each one off. onCreate fills the static name, description, gif and video fields from
 * resources and from the Gifs and Videos holders, binds them to the layout, and wires each row to
 * open DetailActCls with that exercise's data. Every checkbox change calls validar, which opens
 * DialogFinal only when all fifteen boxes are ticked. That dialog fires confetti through rain and
 * can clear the boxes through doItAgain. The static fields are shared by every instance of the
 * class and rewritten on each onCreate, and DialogInfo and DialogFinal read them directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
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

/**
 * Screen for one routine in repetition mode, built on the activity_clase_reps layout, whose view
 * ids (text01..15, gif01..15, reps01..15, layoutEjer01..15, circle_check_box1..15) must all exist,
 * since every findViewById result here is used without a null check.
 */
public class Ent02ActivityReps extends AppCompatActivity {

    /**
     * Exercise names, indexed 01 to 15 in list order; static, so a second instance of this
     * activity overwrites the values seen by the first, and the click listeners read them at click
     * time rather than capturing them.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;
    /**
     * Strings shown as the repetition count on every row and as the exercise and rest values in
     * DialogInfo; they are set only when one of the three level flags is true, otherwise they keep
     * whatever value they last held, which is null before any assignment.
     */
    public static String timeSerie, timePause;
    /**
     * Resource ids, not text: the background drawable and the title, description and coach string
     * ids, reused by both dialogs through setText(int) and setImageResource.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * One tick box per exercise; validar reads all fifteen and doItAgain clears all fifteen, so
     * adding an exercise means adding it in onCreate, validar and doItAgain together.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08,
            checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Values handed to Glide for the row images and passed as the "gif" extra to DetailActCls;
     * each comes from a field of Gifs with the same suffix as the exercise string.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    /**
     * Passed only as the "video" extra to DetailActCls; nothing in this class plays them.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * Logo particle shape, null until DialogFinal builds it; rain puts it in its shape list, so
     * rain must run after DialogFinal has assigned it.
     */
    Shape.DrawableShape drawableShape = null;
    /**
     * Confetti view found inside the final dialog's layout; rain calls start on it, so it must be
     * assigned by DialogFinal before rain runs, or the call fails with a NullPointerException.
     */
    KonfettiView konfettiView = null;

    /**
     * Handle to the private "Workout" preferences, which hold the level flags read in onCreate.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // These four ids are stored in static fields, not locals, because DialogInfo and
        // DialogFinal read the title and description from them later.
        imagenFondo = R.drawable.clases_02;
        textTitulo = R.string.clases_02;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ImageView image = findViewById(R.id.image);
        // The background image and the two text views take resource ids directly, so the ids above
        // must point to a drawable and to strings respectively.
        image.setImageResource(imagenFondo);

        TextView tittle = findViewById(R.id.titulo);
        tittle.setText(textTitulo);

        TextView Descript = findViewById(R.id.desc);
        Descript.setText(textDesc);

        // Only reads from this file; the level flags are written elsewhere.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Each flag defaults to false when its key is absent; the one-element arrays are only read
        // in this method.
        final boolean[] level1 = {sp.getBoolean("level1", false)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first true flag wins, in order level1, level2, level3: with level1 and level3 both
        // true the counts are "15" and "65"; with only level3 true they are "25" and "50".
        if (level1[0]) {
            timeSerie = "15";
            timePause = "65";

        } else if (level2[0]) {
            timeSerie = "20";
            timePause = "60";

        } else if (level3[0]) {
            timeSerie = "25";
            timePause = "50";

        }

        // Each exercise slot is filled from a string pair with the same suffix (name and Desc_
        // name) plus the Gifs and Videos fields of that suffix; the row index here must match the
        // text, gif, reps, layout and checkbox ids used below.
        ejercicio01 = getResources().getString(R.string.z04);
        desc01 = getResources().getString(R.string.Desc_z04);
        gif01 = Gifs.z04;
        video01 = Videos.z04;

        ejercicio02 = getResources().getString(R.string.z19);
        desc02 = getResources().getString(R.string.Desc_z19);
        gif02 = Gifs.z19;
        video02 = Videos.z19;

        ejercicio03 = getResources().getString(R.string.z21);
        desc03 = getResources().getString(R.string.Desc_z21);
        gif03 = Gifs.z21;
        video03 = Videos.z21;

        ejercicio04 = getResources().getString(R.string.z28);
        desc04 = getResources().getString(R.string.Desc_z28);
        gif04 = Gifs.z28;
        video04 = Videos.z28;

        ejercicio05 = getResources().getString(R.string.z38);
        desc05 = getResources().getString(R.string.Desc_z38);
        gif05 = Gifs.z38;
        video05 = Videos.z38;

        ejercicio06 = getResources().getString(R.string.z39);
        desc06 = getResources().getString(R.string.Desc_z39);
        gif06 = Gifs.z39;
        video06 = Videos.z39;

        ejercicio07 = getResources().getString(R.string.z44);
        desc07 = getResources().getString(R.string.Desc_z44);
        gif07 = Gifs.z44;
        video07 = Videos.z44;

        ejercicio08 = getResources().getString(R.string.z54);
        desc08 = getResources().getString(R.string.Desc_z54);
        gif08 = Gifs.z54;
        video08 = Videos.z54;

        ejercicio09 = getResources().getString(R.string.z71);
        desc09 = getResources().getString(R.string.Desc_z71);
        gif09 = Gifs.z71;
        video09 = Videos.z71;

        ejercicio10 = getResources().getString(R.string.z72);
        desc10 = getResources().getString(R.string.Desc_z72);
        gif10 = Gifs.z72;
        video10 = Videos.z72;

        ejercicio11 = getResources().getString(R.string.z75);
        desc11 = getResources().getString(R.string.Desc_z75);
        gif11 = Gifs.z75;
        video11 = Videos.z75;

        ejercicio12 = getResources().getString(R.string.z91);
        desc12 = getResources().getString(R.string.Desc_z91);
        gif12 = Gifs.z91;
        video12 = Videos.z91;

        ejercicio13 = getResources().getString(R.string.z96);
        desc13 = getResources().getString(R.string.Desc_z96);
        gif13 = Gifs.z96;
        video13 = Videos.z96;

        ejercicio14 = getResources().getString(R.string.z100);
        desc14 = getResources().getString(R.string.Desc_z100);
        gif14 = Gifs.z100;
        video14 = Videos.z100;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        // Row captions are set from the static names just loaded, so this must come after the
        // assignments above.
        TextView textView01 = findViewById(R.id.text01);
        textView01.setText(ejercicio01);
        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(ejercicio02);

        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(ejercicio03);
        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(ejercicio04);

        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(ejercicio05);
        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(ejercicio06);

        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(ejercicio07);
        TextView textView08 = findViewById(R.id.text08);
        textView08.setText(ejercicio08);

        TextView textView09 = findViewById(R.id.text09);
        textView09.setText(ejercicio09);
        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(ejercicio10);

        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(ejercicio11);
        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(ejercicio12);

        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(ejercicio13);
        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(ejercicio14);

        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        /**
         * Gif ejercicious
         */
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads each image asynchronously, tied to this activity's lifecycle, and places it
        // into the matching view once ready.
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

        // Every row shows the same count from timeSerie; if no level flag was set on a first
        // launch it is null and the rows show empty text.
        TextView textReps01 = findViewById(R.id.reps01);
        textReps01.setText(timeSerie);
        TextView textReps02 = findViewById(R.id.reps02);
        textReps02.setText(timeSerie);

        TextView textReps03 = findViewById(R.id.reps03);
        textReps03.setText(timeSerie);

        TextView textReps04 = findViewById(R.id.reps04);
        textReps04.setText(timeSerie);

        TextView textReps05 = findViewById(R.id.reps05);
        textReps05.setText(timeSerie);

        TextView textReps06 = findViewById(R.id.reps06);
        textReps06.setText(timeSerie);

        TextView textReps07 = findViewById(R.id.reps07);
        textReps07.setText(timeSerie);

        TextView textReps08 = findViewById(R.id.reps08);
        textReps08.setText(timeSerie);

        TextView textReps09 = findViewById(R.id.reps09);
        textReps09.setText(timeSerie);

        TextView textReps10 = findViewById(R.id.reps10);
        textReps10.setText(timeSerie);

        TextView textReps11 = findViewById(R.id.reps11);
        textReps11.setText(timeSerie);

        TextView textReps12 = findViewById(R.id.reps12);
        textReps12.setText(timeSerie);

        TextView textReps13 = findViewById(R.id.reps13);
        textReps13.setText(timeSerie);

        TextView textReps14 = findViewById(R.id.reps14);
        textReps14.setText(timeSerie);

        TextView textReps15 = findViewById(R.id.reps15);
        textReps15.setText(timeSerie);

        // Each whole row is clickable, not just its caption or image.
        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Sends the row's title, description, gif and video under fixed keys; DetailActCls reads
        // them by these key strings, so renaming a key here breaks that screen.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            }
        });
        // Same pattern as row 01, each row passing its own indexed fields; a row wired to the
        // wrong index would open another exercise's details.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);

            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);

            }
        });

        // Closing goes through onBackPressed so that it also leads back to the workouts list.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The DialogMenu constructor shows the menu; no reference to it is kept.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Ent02ActivityReps.this);
            }
        });

        // Like the menu, the info dialog is built and shown inside its constructor.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo(Ent02ActivityReps.this);
            }
        });
        onNewIntent(getIntent());

        // The checkboxes are looked up after onNewIntent runs; the listeners below need these
        // fields to be assigned first.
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

        // Every box reacts to both ticking and unticking by rechecking the whole set; the
        // isChecked argument is ignored, since validar reads all boxes itself.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });

    }

    // Shows the final dialog once every exercise is checked
    public void validar() {
        // Short-circuits on the first unchecked box. With 14 of 15 ticked nothing happens; ticking
        // the last one shows the dialog. Unticking and reticking any box once all are done shows
        // it again, because each change calls this method.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked()
                && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {

            // The dialog builds and shows itself in its constructor.
            new DialogFinal(Ent02ActivityReps.this);
        }
    }

    /**
     * Restores the list to its unticked state, called from the final dialog's repeat button.
     */
    public void doItAgain() {
        // After this first call checkBox01 is unchecked, so any validar run caused by these resets
        // finds an unchecked box and cannot reopen the final dialog.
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
     * Used by both the system back action and the close button.
     */
    @Override
    public void onBackPressed() {
        // Finishes this screen before starting the workouts list, so the routine is not left under
        // it on the back stack.
        finish();
        // Starts a fresh WokoutsActivity with a plain intent and no flags.
        startActivity(new Intent(this, WokoutsActivity.class));
    }

    /**
     * Fires a one-off burst in the final dialog's confetti view; it depends on konfettiView and
     * drawableShape having been set by DialogFinal.
     */
    public void rain() {
        // Emits for 5 seconds at 100 per second, about 500 particles in total.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 with a 360 spread scatters particles in every direction; the start point varies
        // across the top edge, from relative x 0 to 1 at y 0. Speeds fall between 0 and 15.
        Party megaParty = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Starts on the view held in the field, which is the one from the most recently built
        // final dialog.
        konfettiView.start(megaParty);
    }

    /**
     * Inner class, not static, so it can read the activity's static display values and be built
     * with the activity as its context.
     */
    public class DialogInfo {
        /**
         * The whole dialog is built, wired and shown inside this constructor; callers keep no
         * reference to it.
         */
        DialogInfo(Context context) {
            // A fresh Dialog each time, so repeated taps on the info button stack separate
            // dialogs.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show without the
            // default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and content height; combined with bottom gravity this makes a sheet
            // anchored at the screen's bottom.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Slides in using the DialogAnimation style set just above.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTittle_info = dialog.findViewById(R.id.textRutina);
            // Uses the title and description ids from the activity's static fields.
            textTittle_info.setText(textTitulo);

            TextView textDesc_info = dialog.findViewById(R.id.textDesc);
            textDesc_info.setText(textDesc);

            // Shows the same level-based values as the rows: the repetition count and the pause
            // value.
            TextView time_exer = dialog.findViewById(R.id.textTimeEx);
            time_exer.setText(timeSerie);

            TextView time_rest = dialog.findViewById(R.id.textTimeRest);
            time_rest.setText(timePause);

            // The label is switched to the repetitions hint and the coach image to the repetitions
            // icon, so the shared dialog_info layout suits this reps screen.
            TextView tittle_time = dialog.findViewById(R.id.tittle_time_reps);
            tittle_time.setText(R.string.hint_reps);

            ImageView coach_img = dialog.findViewById(R.id.ImgCoach);
            coach_img.setImageResource(R.drawable.ic_coach_reps);

            // The only control that closes the dialog besides tapping outside it or going back,
            // which setCancelable(true) allows.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown last, after every view is filled.
            dialog.show();
        }
    }

    /**
     * Completion dialog shown by validar; it also sets up the confetti state that rain reads.
     */
    public class DialogFinal {
        /**
         * Context is final so the click listeners below can use it to start activities and read
         * resources.
         */
        DialogFinal(final Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Reuses the routine's title and description ids from the static fields.
            TextView tittle = dialog.findViewById(R.id.tTittle);
            tittle.setText(textTitulo);

            TextView Desc = dialog.findViewById(R.id.tDesc);
            Desc.setText(textDesc);

            // Starts the looping trophy animation from the breath resource as the dialog is built.
            final ImageView imgAvatar = dialog.findViewById(R.id.trofeo);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.breath);
            imgAvatar.startAnimation(anim);

            // Dismisses without clearing the ticks, so the list stays complete.
            Button closed = dialog.findViewById(R.id.buttonSalir);
            closed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            // Opens the cool-down screen on top while leaving this dialog showing.
            Button buttonStretLay = dialog.findViewById(R.id.buttonStretching);
            buttonStretLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the dialog's context, which here is this activity.
                    context.startActivity(new Intent(context, CoolDownAct.class));

                }
            });
            // Order matters: the boxes are cleared first, then the dialog is dismissed.
            Button buttonAgain  = dialog.findViewById(R.id.DoItAgain);
            buttonAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls the outer activity's doItAgain, which this inner class can reach
                    // because it is not static.
                    doItAgain();
                    dialog.dismiss();

                }
            });
            // Shares the text from the url_App string through the system chooser, with "Share
            // with" as its title.
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shareLogo = new Intent(Intent.ACTION_SEND);
                    shareLogo.setType("text/plain");
                    // Only the text extra is set; no subject or stream is attached.
                    shareLogo.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(shareLogo, "Share with"));

                }
            });

            // Loads the logo drawable and wraps it as a particle shape; the true flag is passed
            // through to the library constructor.
            Drawable unknownImage = ContextCompat.getDrawable(context, R.drawable.logo);
            // Assigned to the activity field rather than a local so that rain, called below, can
            // include the logo among its shapes.
            drawableShape = new Shape.DrawableShape(unknownImage, true);
            // Kept in the activity field for the same reason; each new final dialog replaces the
            // view rain will use.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);

            // Tap burst: 5 seconds at 50 per second, about 250 particles per tap.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 with a 90 spread aims upward. Particles start across the top edge, at
            // relative x 0 to 1 and y 0, with speeds between 1 and 5, and live 2000 milliseconds
            // each.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Every tap on the confetti view starts the prepared party again, so repeated taps
            // stack bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // Must run after drawableShape and konfettiView are set just above, since rain reads
            // both.
            rain();
            // Shown after the burst has been started on its view.
            dialog.show();
        }
    }
}
