/*
 * Sets up the rep-mode screen for one Tabata workout and tracks its completion. onCreate fills the
 * shared static fields with the workout's image, title, description, a "20" work value, a "10"
 * rest value, and the name, description, gif and video for eight exercise rows, then binds those
 * fields to the views. Tapping a row opens DetailActCls with that row's four values. Every change
 * to any of the eight circle check boxes calls validar, which opens DialogFinal once all of them
 * are checked. DialogFinal sets the confetti fields and then calls rain, and its repeat button
 * clears the boxes through doItAgain.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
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

public class Tabata04ActReps extends AppCompatActivity {
    /**
     * The eight boxes cover rows 01 to 07 and 15. validar needs every one of them checked, and
     * doItAgain clears exactly these eight.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox15;

    /**
     * These are static, so they belong to the class rather than to one screen. The nested
     * DialogFinal and DialogInfo read them, and they hold whatever the most recent onCreate
     * assigned.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    /**
     * Both are kept as strings because they go straight into setText. In this class they are "20"
     * and "10", and DialogInfo shows them in its exercise-time and rest-time fields.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * onCreate assigns only slots 01 to 07 and 15. The row listeners read these at click time, not
     * when the listener is registered.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;

    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;

    /**
     * Each gif string is handed to Glide's load for its row and also passed to DetailActCls as the
     * "gif" extra.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;

    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * Both stay null until the DialogFinal constructor assigns them. rain uses konfettiView and
     * drawableShape, so it can only run after that assignment, which is why DialogFinal calls it
     * after setting both.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * setContentView must run before any findViewById lookup, and the static fields must be
     * assigned before the views read them. The check boxes are wired last, so validar can only
     * fire after every row is filled.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait. The SuppressLint annotation above silences the lint
        // warning that this call triggers.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_tabata);

        // These hold resource ids, not text. setText(int) and setImageResource resolve them, so
        // textTitulo and textDesc must stay string ids and imagenFondo must stay a drawable id.
        imagenFondo = R.drawable.tabata_04;
        textTitulo = R.string.tabata_04;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        ImageView imFondo;
        imFondo = findViewById(R.id.image);
        imFondo.setImageResource(imagenFondo);

        TextView tTitulo;
        tTitulo = findViewById(R.id.titulo);
        tTitulo.setText(textTitulo);

        TextView tDesc;
        tDesc = findViewById(R.id.desc);
        tDesc.setText(textDesc);

        // ---- Creo los textos
        timeSerie = "20";
        // A string rather than a number, so it can be passed directly to setText in the rows and
        // in DialogInfo.
        timePause = "10";

        // All eight rows point to the same z49 name, description, gif and video. To change a row,
        // edit its four assignments together, because its click listener sends all four.
        ejercicio01 = getResources().getString(R.string.z49);
        desc01 = getResources().getString(R.string.Desc_z49);
        gif01 = Gifs.z49;
        video01 = Videos.z49;

        ejercicio02 = getResources().getString(R.string.z49);
        desc02 = getResources().getString(R.string.Desc_z49);
        gif02 = Gifs.z49;
        video02 = Videos.z49;

        ejercicio03 = getResources().getString(R.string.z49);
        desc03 = getResources().getString(R.string.Desc_z49);
        gif03 = Gifs.z49;
        video03 = Videos.z49;

        ejercicio04 = getResources().getString(R.string.z49);
        desc04 = getResources().getString(R.string.Desc_z49);
        gif04 = Gifs.z49;
        video04 = Videos.z49;

        ejercicio05 = getResources().getString(R.string.z49);
        desc05 = getResources().getString(R.string.Desc_z49);
        gif05 = Gifs.z49;
        video05 = Videos.z49;

        ejercicio06 = getResources().getString(R.string.z49);
        desc06 = getResources().getString(R.string.Desc_z49);
        gif06 = Gifs.z49;
        video06 = Videos.z49;

        ejercicio07 = getResources().getString(R.string.z49);
        desc07 = getResources().getString(R.string.Desc_z49);
        gif07 = Gifs.z49;
        video07 = Videos.z49;

        // Slot 15 feeds the last row of the layout. Slots 08 to 14 are not assigned here.
        ejercicio15 = getResources().getString(R.string.z49);
        desc15 = getResources().getString(R.string.Desc_z49);
        gif15 = Gifs.z49;
        video15 = Videos.z49;

        // -- Coloco los títulos e incluyo los gifs

        TextView text01;
        // Each text view id pairs with the exercise field of the same number. A layout that lacks
        // one of these ids would make this lookup return null and fail on setText.
        text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);

        TextView text02;
        text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);

        TextView text03;
        text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);

        TextView text04;
        text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);

        TextView text05;
        text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);

        TextView text06;
        text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);

        TextView text07;
        text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);

        TextView text15;
        text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // --- Gif
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties the load to this activity's lifecycle. The gif string is loaded
        // into the GifImageView for the matching row.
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

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // --- Rellenar la información con los valores de la entrada

        TextView reps01;
        reps01 = findViewById(R.id.reps01);
        // Every row shows the same timeSerie value, so each reps label reads "20".
        reps01.setText(timeSerie);

        TextView reps02;
        reps02 = findViewById(R.id.reps02);
        reps02.setText(timeSerie);

        TextView reps03;
        reps03 = findViewById(R.id.reps03);
        reps03.setText(timeSerie);

        TextView reps04;
        reps04 = findViewById(R.id.reps04);
        reps04.setText(timeSerie);

        TextView reps05;
        reps05 = findViewById(R.id.reps05);
        reps05.setText(timeSerie);

        TextView reps06;
        reps06 = findViewById(R.id.reps06);
        reps06.setText(timeSerie);

        TextView reps07;
        reps07 = findViewById(R.id.reps07);
        reps07.setText(timeSerie);

        TextView reps15;
        reps15 = findViewById(R.id.reps15);
        reps15.setText(timeSerie);

        // --- Ir a los ejercocios al presionar sobre ellos.

        LinearLayout layoutEjer01;
        LinearLayout layoutEjer02;
        LinearLayout layoutEjer03;
        LinearLayout layoutEjer04;
        LinearLayout layoutEjer05;
        LinearLayout layoutEjer06;
        LinearLayout layoutEjer07;
        LinearLayout layoutEjer15;

        // All eight row layouts are looked up before any listener is attached. Each one then gets
        // a listener that sends the fields with the same number.
        layoutEjer01 = findViewById(R.id.layoutEjer01);
        layoutEjer02 = findViewById(R.id.layoutEjer02);
        layoutEjer03 = findViewById(R.id.layoutEjer03);
        layoutEjer04 = findViewById(R.id.layoutEjer04);
        layoutEjer05 = findViewById(R.id.layoutEjer05);
        layoutEjer06 = findViewById(R.id.layoutEjer06);
        layoutEjer07 = findViewById(R.id.layoutEjer07);
        layoutEjer15 = findViewById(R.id.layoutEjer15);

        // The listener reads the static fields when the row is tapped. It passes exactly four
        // extras to DetailActCls: "titulo", "desc", "gif" and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Tabata04ActReps.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio01);
                myIntent.putExtra("desc", desc01);
                myIntent.putExtra("gif", gif01);
                myIntent.putExtra("video", video01);
                Tabata04ActReps.this.startActivity(myIntent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Tabata04ActReps.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio02);
                myIntent.putExtra("desc", desc02);
                myIntent.putExtra("gif", gif02);
                myIntent.putExtra("video", video02);
                Tabata04ActReps.this.startActivity(myIntent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Tabata04ActReps.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio03);
                myIntent.putExtra("desc", desc03);
                myIntent.putExtra("gif", gif03);
                myIntent.putExtra("video", video03);
                Tabata04ActReps.this.startActivity(myIntent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Tabata04ActReps.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio04);
                myIntent.putExtra("desc", desc04);
                myIntent.putExtra("gif", gif04);
                myIntent.putExtra("video", video04);
                Tabata04ActReps.this.startActivity(myIntent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Tabata04ActReps.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio05);
                myIntent.putExtra("desc", desc05);
                myIntent.putExtra("gif", gif05);
                myIntent.putExtra("video", video05);
                Tabata04ActReps.this.startActivity(myIntent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Tabata04ActReps.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio06);
                myIntent.putExtra("desc", desc06);
                myIntent.putExtra("gif", gif06);
                myIntent.putExtra("video", video06);
                Tabata04ActReps.this.startActivity(myIntent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Tabata04ActReps.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio07);
                myIntent.putExtra("desc", desc07);
                myIntent.putExtra("gif", gif07);
                myIntent.putExtra("video", video07);
                Tabata04ActReps.this.startActivity(myIntent);
            }
        });

        // Row 15 follows the same pattern as rows 01 to 07, using the slot-15 fields.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Tabata04ActReps.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio15);
                myIntent.putExtra("desc", desc15);
                myIntent.putExtra("gif", gif15);
                myIntent.putExtra("video", video15);
                Tabata04ActReps.this.startActivity(myIntent);
            }
        });

        // ------ Opciones de salida y elecciones

        ImageView buttonCLose;
        // The close button calls onBackPressed, so closing behaves exactly like Back: this screen
        // finishes and TabataActivity is started.
        buttonCLose = findViewById(R.id.buttonClose);
        buttonCLose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView buttonMenu;
        buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a DialogMenu with this activity as its context. The returned object is
                // not kept.
                new DialogMenu(Tabata04ActReps.this);
            }
        });

        ImageView buttonCoach;
        buttonCoach = findViewById(R.id.buttonInfo);
        buttonCoach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo builds and shows its sheet inside its constructor, so creating it is
                // enough to display it.
                new DialogInfo(Tabata04ActReps.this);
            }
        });

        //******************* CHECKBOX ********************************
        onNewIntent(getIntent());

        // The boxes are kept in fields rather than locals because validar and doItAgain read them
        // outside onCreate.
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // Each box calls validar on every change, whether it was checked or unchecked. The
        // all-checked test inside validar decides whether anything happens.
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

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    /**
     * Opens DialogFinal only when all eight boxes are checked. For example, with seven boxes
     * checked, checking the eighth makes the whole condition true and the dialog opens. If one box
     * is then unchecked and checked again, the dialog opens again.
     */
    public void validar() {
        if ((checkBox01.isChecked()) &&
                (checkBox02.isChecked()) &&
                (checkBox03.isChecked()) &&
                (checkBox04.isChecked()) &&
                (checkBox05.isChecked()) &&
                (checkBox06.isChecked()) &&
                (checkBox07.isChecked()) &&
                (checkBox15.isChecked())) {
            // A new DialogFinal is built on every pass through this check, so it also reassigns
            // konfettiView and drawableShape each time.
            new DialogFinal(this);
        }
    }

    /**
     * Unchecks all eight boxes. If setChecked also notifies the listeners, validar still finds
     * unchecked boxes and opens nothing.
     */
    public void doItAgain() {
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox15.setChecked(false);
    }

    // Permito el botón back
    @Override
    public void onBackPressed() {
        // finish removes this screen, and the new TabataActivity is started in its place instead
        // of returning to whatever was below it.
        finish();
        startActivity(new Intent(this, TabataActivity.class));
    }

    @SuppressLint("CheckResult")
    public void rain() {

        // The emitter runs for 5 seconds at 100 pieces per second, which is about 500 pieces in
        // total.
        int with = 5;

        EmitterConfig emitterConfig = new Emitter(with, TimeUnit.SECONDS).perSecond(100);

        // konfettiView must already be assigned, which DialogFinal does before it calls rain. The
        // position ranges from the left to the right end of the top edge, and a spread of 360
        // sends pieces in every direction. The shapes include the logo drawableShape.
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

    // Dialogo puntuaciín al completar la rutina.
    public class DialogFinal {

        /**
         * Builds and shows the completion sheet. requestWindowFeature must come before
         * setContentView, because Android rejects window feature requests once content is set. The
         * window calls then make the sheet full width and wrap-height, give it a transparent
         * background and the DialogAnimation style, and anchor it to the bottom.
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView tituloFinal;
            tituloFinal = dialog.findViewById(R.id.tTittle);
            // Reads the outer class's static title and description ids, which onCreate assigned.
            tituloFinal.setText(textTitulo);
            TextView descFinal;
            descFinal = dialog.findViewById(R.id.tDesc);
            descFinal.setText(textDesc);
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // Starts the breath animation on the trophy image as soon as the dialog is built.
            Animation bicepsAnim = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(bicepsAnim);
            dialog.findViewById(R.id.buttonSalir).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.buttonStretching).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts CoolDownAct without dismissing the sheet, so the sheet is still open
                    // when the user comes back.
                    Intent myIntent = new Intent(context, CoolDownAct.class);
                    context.startActivity(myIntent);
                }
            });
            dialog.findViewById(R.id.DoItAgain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the boxes before dismissing, so the rows are reset once the sheet is
                    // gone.
                    doItAgain();
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.buttonShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the url_App string as plain text through the system chooser, titled
                    // "Share with".
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            // The logo drawable becomes a confetti shape. It and the confetti view are stored in
            // the outer fields because rain reads them from there.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);

            // The tap burst lasts 5 seconds at 50 pieces per second, about 250 pieces, which is
            // half the rate of rain.
            int with = 5;
            EmitterConfig emitterConfig = new Emitter(with, TimeUnit.SECONDS).perSecond(50);

            // The party is built once and reused on every tap. Angle 270 with a spread of 90 aims
            // the pieces in a 90-degree fan from the top edge, spanning the full width from 0.0 to
            // 1.0. Each piece lives 2000 ms.
            @SuppressLint("CheckResult") final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts the same prebuilt burst again.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // rain runs before show, and only after konfettiView and drawableShape are assigned
            // above, so the falling confetti starts as the sheet appears.
            rain();

            dialog.show();
        }
    }

    // Dialogo información.
    public class DialogInfo {

        /**
         * Builds and shows the info sheet with the same window setup as DialogFinal. The local
         * textDesc view hides the static field of the same name, so the text is read through
         * Tabata04ActReps.textDesc.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView tituloRut;
            tituloRut = dialog.findViewById(R.id.textRutina);
            tituloRut.setText(textTitulo);
            TextView textDesc;
            textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Tabata04ActReps.textDesc);
            TextView textTimeEx;
            textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the same timeSerie and timePause strings that onCreate assigned, for example
            // "20" and "10".
            textTimeEx.setText(timeSerie);
            TextView textTimeRest;
            textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView tittleTimeReps;
            tittleTimeReps = dialog.findViewById(R.id.tittle_time_reps);
            // The heading and coach image are the reps-mode variants: the hint_reps string and the
            // ic_coach_reps drawable.
            tittleTimeReps.setText(R.string.hint_reps);

            ImageView imgCoach;
            imgCoach = dialog.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);

            dialog.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
