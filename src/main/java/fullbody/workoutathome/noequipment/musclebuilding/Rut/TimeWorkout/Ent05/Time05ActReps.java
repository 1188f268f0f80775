/*
 * Shows a fixed ten-exercise routine, in slots 01 to 09 and 15, as rows with a name, an animation,
 * a work-time value and a completion checkbox. onCreate first fills public static fields from
 * string resources and the Gifs and Videos holders. It picks work and rest times from level flags
 * in the "Workout" preferences, then reads those fields back into views and click listeners.
 * Because the fields are static, the inner dialog classes read them too, and every onCreate
 * overwrites them. Each checkbox change runs validar, which opens the completion dialog once all
 * ten boxes are checked; that dialog's repeat button clears them through doItAgain. The completion
 * dialog assigns konfettiView and drawableShape before calling rain, which depends on both.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05;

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

public class Time05ActReps extends AppCompatActivity {

    // Dialog Final.class
    KonfettiView konfettiView = null;
    /**
     * Both particle fields stay null until a DialogFinal is built, because that constructor
     * assigns them. rain() reads them, so it must not run before a completion dialog exists.
     */
    Shape.DrawableShape drawableShape = null;

    // Imagenes y textos generales
    public static int imagenFondo, textTitulo, textDesc;

    // Textos Dialog Info
    public static String timeSerie, timePause;

    // Ejercicios y Descripcion
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05;
    /**
     * Only slots 01 to 09 and 15 are assigned and shown by this activity. Being static, the values
     * outlive this instance and are replaced on each onCreate.
     */
    public static String ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Descriptions pair with the names by number, and each row click sends its matching one to the
     * detail screen.
     */
    public static String desc01, desc02, desc03, desc04, desc05;
    public static String desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;

    // Gifs
    public static String gif01, gif02, gif03, gif04, gif05;
    /**
     * Animation sources are plain strings taken from Gifs and passed unchanged to Glide and to the
     * detail screen.
     */
    public static String gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;

    // Videos
    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    // CheckBox
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05;
    /**
     * There is one checkbox per shown slot, numbered to match 01 to 09 and 15. validar reads all
     * ten and doItAgain clears all ten.
     */
    CircleCheckBox checkBox06, checkBox07, checkBox08, checkBox09, checkBox15;

    SharedPreferences sp;


    /**
     * Builds the screen in one pass: the static data fields are assigned first, and every later
     * view and listener step reads them, so that order must be kept.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Every id looked up below must exist in this layout, for the text, gif, reps, layoutEjer
        // and circle_check_box views of slots 01 to 09 and 15. Otherwise findViewById returns null
        // and the next call on it throws.
        setContentView(R.layout.activity_clase_reps_hiit);

        // These resource ids are stored statically so that DialogInfo and DialogFinal show the
        // same title and description as the header.
        imagenFondo = R.drawable.workoutstime_05;
        textTitulo = R.string.workoutstime_05;
        textDesc = R.string.Desc_WorkoutsTime5;

        // Ejercicios
        ImageView imageViewFondo = findViewById(R.id.image);
        imageViewFondo.setImageResource(imagenFondo);

        TextView main_title = findViewById(R.id.titulo);
        main_title.setText(textTitulo);

        TextView main_desc = findViewById(R.id.desc);
        main_desc.setText(textDesc);

        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag sits in a one-element final array, and only element 0 is read, in the if chain
        // below. The flags are read once, so a later change shows only after the activity is
        // recreated.
        final boolean[] level_1 = {sp.getBoolean("level1", false)};
        final boolean[] level_2 = {sp.getBoolean("level2", false)};
        final boolean[] level_3 = {sp.getBoolean("level3", false)};

        // Flags are checked in order, so the first true one wins: with level1 and level3 both
        // true, work is "15" and rest "40". If none is true, timeSerie and timePause are not
        // assigned here and keep their earlier value, which is null unless other code has set
        // them.
        if (level_1[0]) {

            // Times are strings because they go straight into TextViews. Level 1 pairs the
            // shortest work time with the longest rest, and level 3 does the reverse.
            timeSerie = "15";
            timePause = "40";

        } else if (level_2[0]) {

            timeSerie = "20";
            timePause = "30";

        } else if (level_3[0]) {

            timeSerie = "25";
            timePause = "20";
        }

        // Each slot is filled as a group of four: localized name, localized description, animation
        // source and video source, all under the same exercise code.
        ejercicio01 = getResources().getString(R.string.z15);
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;

        ejercicio02 = getResources().getString(R.string.z33);
        desc02 = getResources().getString(R.string.Desc_z33);
        gif02 = Gifs.z33;
        video02 = Videos.z33;

        ejercicio03 = getResources().getString(R.string.z38);
        desc03 = getResources().getString(R.string.Desc_z38);
        gif03 = Gifs.z38;
        video03 = Videos.z38;

        ejercicio04 = getResources().getString(R.string.z39);
        desc04 = getResources().getString(R.string.Desc_z39);
        gif04 = Gifs.z39;
        video04 = Videos.z39;

        ejercicio05 = getResources().getString(R.string.z43);
        desc05 = getResources().getString(R.string.Desc_z43);
        gif05 = Gifs.z43;
        video05 = Videos.z43;

        ejercicio06 = getResources().getString(R.string.z49);
        desc06 = getResources().getString(R.string.Desc_z49);
        gif06 = Gifs.z49;
        video06 = Videos.z49;

        ejercicio07 = getResources().getString(R.string.z52);
        desc07 = getResources().getString(R.string.Desc_z52);
        gif07 = Gifs.z52;
        video07 = Videos.z52;

        ejercicio08 = getResources().getString(R.string.z86);
        desc08 = getResources().getString(R.string.Desc_z86);
        gif08 = Gifs.z86;
        video08 = Videos.z86;

        ejercicio09 = getResources().getString(R.string.z88);
        desc09 = getResources().getString(R.string.Desc_z88);
        gif09 = Gifs.z88;
        video09 = Videos.z88;

        // Slot 15 is the last exercise of this routine. Slots 10 to 14 are not assigned here and
        // have no views wired.
        ejercicio15 = getResources().getString(R.string.z64);
        desc15 = getResources().getString(R.string.Desc_z64);
        gif15 = Gifs.z64;
        video15 = Videos.z64;

        // Textos
        TextView main_text01 = findViewById(R.id.text01);
        // These setText calls run after the assignments above. Moved earlier, they would show the
        // previous or null name.
        main_text01.setText(ejercicio01);

        TextView main_text02 = findViewById(R.id.text02);
        main_text02.setText(ejercicio02);

        TextView main_text03 = findViewById(R.id.text03);
        main_text03.setText(ejercicio03);

        TextView main_text04 = findViewById(R.id.text04);
        main_text04.setText(ejercicio04);

        TextView main_text05 = findViewById(R.id.text05);
        main_text05.setText(ejercicio05);

        TextView main_text06 = findViewById(R.id.text06);
        main_text06.setText(ejercicio06);

        TextView main_text07 = findViewById(R.id.text07);
        main_text07.setText(ejercicio07);

        TextView main_text08 = findViewById(R.id.text08);
        main_text08.setText(ejercicio08);

        TextView main_text09 = findViewById(R.id.text09);
        main_text09.setText(ejercicio09);

        TextView main_text15 = findViewById(R.id.text15);
        main_text15.setText(ejercicio15);

        // GIFs
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads each source into its view asynchronously and ties the request to this
        // activity's lifecycle.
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

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // Reps
        TextView main_reps01 = findViewById(R.id.reps01);
        // Every row shows the same level-dependent work time, for example "20" at level 2. The
        // value does not vary per exercise.
        main_reps01.setText(timeSerie);

        TextView main_reps02 = findViewById(R.id.reps02);
        main_reps02.setText(timeSerie);

        TextView main_reps03 = findViewById(R.id.reps03);
        main_reps03.setText(timeSerie);

        TextView main_reps04 = findViewById(R.id.reps04);
        main_reps04.setText(timeSerie);

        TextView main_reps05 = findViewById(R.id.reps05);
        main_reps05.setText(timeSerie);

        TextView main_reps06 = findViewById(R.id.reps06);
        main_reps06.setText(timeSerie);

        TextView main_reps07 = findViewById(R.id.reps07);
        main_reps07.setText(timeSerie);

        TextView main_reps08 = findViewById(R.id.reps08);
        main_reps08.setText(timeSerie);

        TextView main_reps09 = findViewById(R.id.reps09);
        main_reps09.setText(timeSerie);

        TextView main_reps15 = findViewById(R.id.reps15);
        main_reps15.setText(timeSerie);

        // Control del clic en el ejercicio: abre el detalle
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Each row opens DetailActCls with its own slot's four values under the keys titulo, desc,
        // gif and video. The static fields are read at click time, and a renamed key must be
        // matched wherever these extras are read.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Time05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Time05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Time05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Time05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Time05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Time05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Time05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Time05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Time05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Time05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Menu
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it also ends up starting MainActivity rather than
        // only finishing.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu dialog receives this activity as its context, and no reference to it is
                // kept here.
                new DialogMenu(Time05ActReps.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo builds and shows itself in its constructor, so creating it is enough.
                // Each tap opens a new dialog.
                new DialogInfo(Time05ActReps.this);
            }
        });

        // Hands the launch intent to onNewIntent. This class does not override it, so the
        // inherited handling applies.
        onNewIntent(getIntent());

        // Checkbox de cada ejercicio
        checkBox01 = findViewById(R.id.circle_check_box1);
        // The checkbox fields are assigned here, before their listeners. validar and doItAgain
        // read these fields, so neither may run earlier.
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // Validar cuando todos estan en check
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            // Every change, checked or unchecked, reruns the full test in validar. The isChecked
            // argument is not used.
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

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }


    /**
     * Opens the completion dialog only when all ten boxes are checked, and does nothing otherwise.
     * It runs on each change, so unchecking and rechecking a box after all ten were done opens
     * another DialogFinal each time.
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
                checkBox15.isChecked()) {

            // Final del Ejercicio
            new DialogFinal(Time05ActReps.this);
        }
    }

    /**
     * Resets every box to unchecked for a new round. If setChecked notifies the listeners, each
     * call reaches validar, which opens nothing because at least one box is then unchecked.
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
        checkBox15.setChecked(false);
    }

    /**
     * Replaces the default back handling: it finishes this activity and then starts MainActivity.
     * Checkbox progress is not saved anywhere.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(Time05ActReps.this, MainActivity.class);
        startActivity(intent);
    }

    // Class Dialog Info
    public class DialogInfo {

        /**
         * Builds the info dialog from the static title, description and level times, then shows it
         * at once. The caller keeps no reference, so only the Ok button or back closes it.
         */
        DialogInfo(final Context context) {

            // Dialog Info
            final Dialog dialog = new Dialog(context);
            // The window feature must be requested before setContentView or Dialog throws. The
            // transparent background lets the layout's own shape show at its edges.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Width fills the screen and height wraps the content. With BOTTOM gravity the dialog
            // sits at the lower edge, and DialogAnimation supplies its enter and exit animation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView t_rutina = dialog.findViewById(R.id.textRutina);
            t_rutina.setText(textTitulo);

            TextView t_desc = dialog.findViewById(R.id.textDesc);
            t_desc.setText(textDesc);

            // Duracion del Ejercicio
            TextView t_time = dialog.findViewById(R.id.textTimeEx);
            // Shows the level's work and rest strings, for example "25" and "20" at level 3.
            t_time.setText(timeSerie);

            // Duracion del Descanso
            TextView t_pause = dialog.findViewById(R.id.textTimeRest);
            t_pause.setText(timePause);

            // The coach text, time heading and coach icon are set to the reps variants instead of
            // being left as the layout defaults.
            TextView t_coach = dialog.findViewById(R.id.textCoach);
            t_coach.setText(R.string.espacio);

            TextView t_tittle_reps = dialog.findViewById(R.id.tittle_time_reps);
            t_tittle_reps.setText(R.string.hint_reps);

            ImageView img_coach = dialog.findViewById(R.id.ImgCoach);
            img_coach.setImageResource(R.drawable.ic_coach_reps);

            // Boton Ok
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // Ok only dismisses. setCancelable(true) also lets back close the dialog.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    // Class Dialog Final
    public class DialogFinal {

        /**
         * Builds the completion dialog with the routine title and description, leave, stretch,
         * repeat and share buttons, and confetti. It assigns the activity's drawableShape and
         * konfettiView before calling rain(), which reads both, so those assignments must stay
         * ahead of that call.
         */
        DialogFinal(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Traemos el TextView Tittle del dialog final.
            TextView t_tittle = dialog.findViewById(R.id.tTittle);
            // Title and description come from the same static ids set in onCreate.
            t_tittle.setText(textTitulo);

            // Traemos el TextView Descripcion del dialog final.
            TextView t_desc = dialog.findViewById(R.id.tDesc);
            t_desc.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The trophy starts its breath animation as soon as the dialog is built, before
            // show().
            trofeo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            // Boton Salir
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            // Salir only dismisses the dialog. The activity stays open with all boxes still
            // checked.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            // Boton Estiramiento
            Button buttonStre = dialog.findViewById(R.id.buttonStretching);
            // Starts the cool-down screen from the dialog's context. The dialog is not dismissed
            // here.
            buttonStre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);
                }
            });

            // Boton Repetir
            Button buttonRepetir = dialog.findViewById(R.id.DoItAgain);
            // Clears all checkboxes first and then dismisses, so the list is ready for another
            // round.
            buttonRepetir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Boton Compartir
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Shares the app link from R.string.url_App as plain text through the system
                    // chooser titled "Share with".
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String sAux = context.getResources().getString(R.string.url_App);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);

                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            // Logo en particulas
            Drawable DrawableM = ContextCompat.getDrawable(context, R.drawable.logo);
            // The logo drawable becomes a particle shape, kept in the field so that rain() can use
            // it too.
            drawableShape = new Shape.DrawableShape(DrawableM, true);

            konfettiView = dialog.findViewById(R.id.konfettiView);

            // Emits 50 particles per second for 5 seconds, about 250 particles per burst.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // The burst uses angle 270 with a 90-degree spread, so 45 degrees either side, and
            // speeds from 1 to 5. Each particle lives 2000 ms. Particles spawn along the top edge
            // from relative x 0.0 to 1.0 at y 0.0, as rectangles with height ratio 0.2 and the
            // logo.
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Tapping the confetti view replays the captured burst. Each tap starts another party
            // on the view.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // The automatic rain runs once per dialog, before show(). The burst above plays only
            // on tap.
            rain();

            // show() comes last so that every view, listener and animation is in place before the
            // dialog appears.
            dialog.show();
        }
    }

    /**
     * Starts a confetti rain on the konfettiView of the most recently built DialogFinal. If it is
     * called before any DialogFinal exists, konfettiView is still null and the call fails.
     */
    public void rain() {
        // Emits 100 particles per second for 5 seconds, about 500 particles.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        // A 360-degree spread sends particles in every direction regardless of the angle, at
        // speeds from 0 to 15. They spawn across the top edge from relative (0.0, 0.0) to (1.0,
        // 0.0). Squares, circles and the logo shape take colors from the four listed values.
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
