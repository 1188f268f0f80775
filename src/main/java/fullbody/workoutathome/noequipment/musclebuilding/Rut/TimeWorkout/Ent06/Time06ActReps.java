/*
 * Shows one fixed eight-exercise routine on a single screen, takes the per-exercise value and the
 * rest time from a level flag stored in the "Workout" preferences, and celebrates once every
 * exercise is ticked. onCreate fills static fields with each exercise's name, description, GIF and
 * video. It binds them to the rows and wires each row to open DetailActCls with those four values
 * as extras. Every check box change calls validar, which builds a DialogFinal only when all eight
 * boxes are checked. That dialog assigns konfettiView and drawableShape before calling rain, and
 * its repeat button calls doItAgain to clear the boxes; both inner dialogs read the same static
 * title, description and time fields that onCreate writes.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06;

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

import nl.dionsegijn.konfetti.core.Angle;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.Spread;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class Time06ActReps extends AppCompatActivity {

    /**
     * Static, so these values are shared by every instance and by the inner dialogs, and they
     * outlive this instance; onCreate rewrites them each time the screen is created.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Kept as strings because they go straight into TextView.setText; neither is changed when no
     * level flag is set.
     */
    public static String timeSerie, timePause;
    /**
     * Each numbered slot groups four parallel values for one exercise: name, description, GIF
     * source and video source. onCreate fills rows 01 to 07 and 15.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Read once in onCreate, only for the three level flags.
     */
    SharedPreferences sp;

    /**
     * Both stay null until a DialogFinal is constructed; rain dereferences konfettiView, so it can
     * only run after that constructor has assigned it.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;
    /**
     * One box per visible exercise row; validar requires all eight to be checked at the same time.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07,
            checkBox15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_tabata);

        // The title and description are kept as resource ids, and DialogFinal and DialogInfo reuse
        // them later.
        imagenFondo = R.drawable.workoutstime_06;
        textTitulo = R.string.workoutstime_06;
        textDesc = R.string.Desc_WorkoutsTime6;
        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        // Each flag is read with a default of false, so a fresh install has none of them set.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", false)}; //Nivel principiante
        boolean[] level2 = {sp.getBoolean("level2", false)}; //Nivel intermedio
        boolean[] level3 = {sp.getBoolean("level3", false)}; //Nivel avanzado

        // The flags are checked in order, so the first true one wins: with level2 and level3 both
        // true, level2 gives timeSerie 20 and timePause 30. If none is true, both fields keep
        // their earlier static values, which are null before any assignment.
        if (level1[0]) {
            timeSerie = "15";
            timePause = "40";
        } else if (level2[0]) {
            timeSerie = "20";
            timePause = "30";
        } else if (level3[0]) {
            timeSerie = "25";
            timePause = "20";
        }

        // Each block loads the localized name and description from resources and takes the GIF and
        // video sources from the matching Gifs and Videos fields. The slot number is the row on
        // screen, not the resource suffix.
        ejercicio01 = getResources().getString(R.string.z55);
        desc01 = getResources().getString(R.string.Desc_z55);
        gif01 = Gifs.z55;
        video01 = Videos.z55;

        ejercicio02 = getResources().getString(R.string.z78);
        desc02 = getResources().getString(R.string.Desc_z78);
        gif02 = Gifs.z78;
        video02 = Videos.z78;

        ejercicio03 = getResources().getString(R.string.z01);
        desc03 = getResources().getString(R.string.Desc_z01);
        gif03 = Gifs.z01;
        video03 = Videos.z01;

        ejercicio04 = getResources().getString(R.string.z52);
        desc04 = getResources().getString(R.string.Desc_z52);
        gif04 = Gifs.z52;
        video04 = Videos.z52;

        ejercicio05 = getResources().getString(R.string.z88);
        desc05 = getResources().getString(R.string.Desc_z88);
        gif05 = Gifs.z88;
        video05 = Videos.z88;

        ejercicio06 = getResources().getString(R.string.z04);
        desc06 = getResources().getString(R.string.Desc_z04);
        gif06 = Gifs.z04;
        video06 = Videos.z04;

        ejercicio07 = getResources().getString(R.string.z98);
        desc07 = getResources().getString(R.string.Desc_z98);
        gif07 = Gifs.z98;
        video07 = Videos.z98;

        // The last row uses slot 15, which pairs with text15, gif15, reps15, layoutEjer15 and
        // circle_check_box15 in the layout.
        ejercicio15 = getResources().getString(R.string.z37);
        desc15 = getResources().getString(R.string.Desc_z37);
        gif15 = Gifs.z37;
        video15 = Videos.z37;

        // Row labels show the names loaded above; the view ids and the fields must stay paired by
        // their numbers.
        TextView e01 = (TextView) findViewById(R.id.text01);
        e01.setText(ejercicio01);
        TextView e02 = (TextView) findViewById(R.id.text02);
        e02.setText(ejercicio02);
        TextView e03 = (TextView) findViewById(R.id.text03);
        e03.setText(ejercicio03);
        TextView e04 = (TextView) findViewById(R.id.text04);
        e04.setText(ejercicio04);
        TextView e05 = (TextView) findViewById(R.id.text05);
        e05.setText(ejercicio05);
        TextView e06 = (TextView) findViewById(R.id.text06);
        e06.setText(ejercicio06);
        TextView e07 = (TextView) findViewById(R.id.text07);
        e07.setText(ejercicio07);
        TextView e15 = (TextView) findViewById(R.id.text15);
        e15.setText(ejercicio15);

        // Glide loads each GIF source into its view and ties the request to this activity's
        // lifecycle. After these loads, every reps label gets the same timeSerie, so all eight
        // rows show one value, for example 25 at level 3.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);

        // Tapping anywhere on a row opens the detail screen for that row's exercise.
        LinearLayout layoutEjercicio01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjercicio02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjercicio04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // Passes the four values under the keys titulo, desc, gif and video, and DetailActCls must
        // read these same keys. The values are read from the static fields at tap time, so they
        // reflect the most recent onCreate.
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Time06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Time06ActReps.ejercicio01);
                intent.putExtra("desc", Time06ActReps.desc01);
                intent.putExtra("gif", Time06ActReps.gif01);
                intent.putExtra("video", Time06ActReps.video01);
                startActivity(intent);
            }
        });

        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Time06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Time06ActReps.ejercicio02);
                intent.putExtra("desc", Time06ActReps.desc02);
                intent.putExtra("gif", Time06ActReps.gif02);
                intent.putExtra("video", Time06ActReps.video02);
                startActivity(intent);
            }
        });

        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Time06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Time06ActReps.ejercicio03);
                intent.putExtra("desc", Time06ActReps.desc03);
                intent.putExtra("gif", Time06ActReps.gif03);
                intent.putExtra("video", Time06ActReps.video03);
                startActivity(intent);
            }
        });

        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Time06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Time06ActReps.ejercicio04);
                intent.putExtra("desc", Time06ActReps.desc04);
                intent.putExtra("gif", Time06ActReps.gif04);
                intent.putExtra("video", Time06ActReps.video04);
                startActivity(intent);
            }
        });

        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Time06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Time06ActReps.ejercicio05);
                intent.putExtra("desc", Time06ActReps.desc05);
                intent.putExtra("gif", Time06ActReps.gif05);
                intent.putExtra("video", Time06ActReps.video05);
                startActivity(intent);
            }
        });

        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Time06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Time06ActReps.ejercicio06);
                intent.putExtra("desc", Time06ActReps.desc06);
                intent.putExtra("gif", Time06ActReps.gif06);
                intent.putExtra("video", Time06ActReps.video06);
                startActivity(intent);
            }
        });

        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Time06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Time06ActReps.ejercicio07);
                intent.putExtra("desc", Time06ActReps.desc07);
                intent.putExtra("gif", Time06ActReps.gif07);
                intent.putExtra("video", Time06ActReps.video07);
                startActivity(intent);
            }
        });

        // Same pattern as the rows above, using the slot 15 fields for the last row.
        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Time06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Time06ActReps.ejercicio15);
                intent.putExtra("desc", Time06ActReps.desc15);
                intent.putExtra("gif", Time06ActReps.gif15);
                intent.putExtra("video", Time06ActReps.video15);
                startActivity(intent);
            }
        });
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed, so closing this screen also starts
                // MainActivity.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reference is not kept, so anything the menu does happens inside the
                // DialogMenu constructor, which receives this activity as its context.
                DialogMenu dialogMenu = new DialogMenu(Time06ActReps.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constructing the inner DialogInfo is enough, because its constructor ends by
                // showing the dialog.
                DialogInfo dialogInfo = new DialogInfo(Time06ActReps.this);
            }
        });

        onNewIntent(getIntent());

        // The boxes are looked up here, and validar reads these fields, so validar must not run
        // before this point.
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

        // Every change, whether a box is checked or unchecked, reruns the full check in validar;
        // the isChecked argument is ignored.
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
     * Opens the completion dialog only when all eight boxes are checked together; a single
     * unchecked box, such as box 15, keeps it closed. A new DialogFinal is built each time a
     * change leaves the condition true.
     */
    public void validar() {
        if(checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked()
                && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked()
                && checkBox07.isChecked() && checkBox15.isChecked()) {

            DialogFinal dialogFinal = new DialogFinal(this);

        }
    }

    /**
     * Clears all eight boxes so the routine can be ticked off again; the repeat button in
     * DialogFinal calls it.
     */
    public void doItAgain(){
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox15.setChecked(false);
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent newintent = new Intent(this, MainActivity.class);
        startActivity(newintent);
    }

    /**
     * Runs one five-second burst at 100 pieces per second, about 500 in all, from the whole top
     * edge: the relative position spans x from 0 to 1 at y 0. The shapes include drawableShape, so
     * DialogFinal must set it and konfettiView first. Called before that, konfettiView is still
     * null.
     */
    public void rain() {
        final PartyFactory partyFactory = new PartyFactory(
                new Emitter(5L, TimeUnit.SECONDS)
                        .perSecond(100));

        konfettiView.start(
                partyFactory
                        .angle(Angle.BOTTOM)
                        .spread(Spread.ROUND)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * Builds and shows the completion sheet entirely in its constructor, so the caller needs no
     * reference to it. It also assigns the outer konfettiView and drawableShape, which rain
     * depends on.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            // The dialog has no title and a transparent background. It takes the full width and
            // its content's height, sits at the bottom of the screen and uses the DialogAnimation
            // style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.tDesc)).setText(textDesc);
            // The trophy image plays the breath animation loaded from resources.
            ImageView trofeo = (ImageView) dialog.findViewById(R.id.trofeo);
            Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(myAnim);

            ((Button) dialog.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the sheet; the boxes stay checked and the screen stays as it is.
                    dialog.dismiss();
                }
            });

            ((Button) dialog.findViewById(R.id.buttonStretching)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the cool-down screen from the dialog's context and leaves the dialog
                    // open behind it.
                    Intent newintent = new Intent(context, CoolDownAct.class);
                    context.startActivity(newintent);
                }
            });

            ((Button) dialog.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The boxes are cleared before the dismiss, so the screen is ready for another
                    // round when the sheet closes.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ((ImageButton) dialog.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the text in R.string.url_App as plain text through the system chooser
                    // titled "Share with".
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String msg = context.getResources().getString(R.string.url_App);
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });

            // The app logo becomes a confetti shape; the true flag tells Konfetti to tint it with
            // each piece's color.
            Drawable drawable = ContextCompat.getDrawable(context, (R.drawable.logo));
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // This is a tap-triggered burst: 5 seconds at 50 pieces per second, about 250 pieces,
            // each living 2000 ms, with speeds from 1 to 5. It starts from the same top edge as
            // rain.
            EmitterConfig emitterConfig2 = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            Party party = new PartyFactory(emitterConfig2)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Each tap on the confetti view replays this party, while the automatic rain below
            // runs only once per dialog.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // rain is called here because konfettiView and drawableShape were just assigned;
            // placed above those lines, it would dereference a null konfettiView.
            rain();
            dialog.show();
        }
    }

    /**
     * Shows the routine info sheet in its constructor, with the same window setup as DialogFinal.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // After the window setup, the labels take the static title, description, timeSerie and
            // timePause, for example 15 and 40 at level 1. The coach line is set to
            // R.string.espacio and the heading to R.string.hint_reps.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);
            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.ImgCoach);
            // Shows the coach icon used for the reps variant of this sheet.
            imageView.setImageResource(R.drawable.ic_coach_reps);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the sheet and changes nothing else.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
