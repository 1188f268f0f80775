/*
 * Runs the timed screen for the sixth exercise of Dia03. It takes the exercise's name, text, GIF
 * and video from Dia03's static fields, shows the title and animated GIF, and counts down
 * Dia03.timeSerie seconds on a text view and a progress bar. Every countdown, whether started here
 * or restarted by continuar, shares the isPaused, isCanceled and timeRemaining fields, so pause,
 * info, left, right and onPause stop it by setting flags it checks on its next tick. At the end,
 * onCountdownFinish plays the cues allowed by the "pito" and "voz" preferences and swaps in P7,
 * while left swaps in P6 and right swaps in P7 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p.P7;

public class M6 extends Fragment {


    // selections
    String ejercicioNext;
    /**
     * Current exercise name, shown as the title and appended to the spoken cue when left is
     * pressed.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    //TextView

    private TextView textView;

    //Timer

    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds; it sets the starting time (duration * 1000 ms) and the
     * divisor that turns remaining time into progress.
     */
    private int duration;

    //TTS

    private TTSManager ttsManager = null;

    //Pause
    private boolean isPaused = false;
    /**
     * Set by left and right as the screen is left and cleared only by continuar; like isPaused, it
     * makes a running countdown cancel itself on its next tick.
     */
    private boolean isCanceled = false;

    /**
     * Default preferences; the "voz" key gates every spoken cue and "pito" the whistle, each
     * counted as on when the key is absent.
     */
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Milliseconds left at the last unpaused tick, kept so continuar can restart from there; it
     * stays 0 until such a tick runs.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container, false);

        //GET AND ESTABLISH PARAMETERS

        ejercicio = Dia03.ejercicio06;
        desc = Dia03.desc06;
        gif = Dia03.gif06;
        video = Dia03.video06;
        ejercicioNext = Dia03.ejercicio07;

        // Set The Elements
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Gif
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF source from Dia03.gif06; onStart and onStop then start and stop its
        // animation.
        Glide.with(this).load(gif).into(gifImageView);

        //DETAIL
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
                final String v = video;


        ImageView ejer1   = root.findViewById(R.id.ejer6);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        // Sets the height on the view's existing LayoutParams before the first layout, so the
        // ejer6 icon is drawn 100 pixels tall.
        layoutParams.height = 100; // Valor en píxeles

        LinearLayout info = root.findViewById(R.id.info);
        // The info link passes title, description, GIF and video to DetailActCls as extras; it
        // first stops the GIF and sets isPaused, so the countdown cancels on its next tick and
        // waits for continuar.
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        long durationInMilliseconds;

        // timeSerie must parse as an integer, or parseInt throws NumberFormatException; a value of
        // 0 would make duration * 10, the divisor in every onTick, zero.
        duration = Integer.parseInt(Dia03.timeSerie);


        // Continue
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                // Reanudar el temporizador desde donde se pausó
                isPaused = false;
                isCanceled = false;
                // A new countdown starts from timeRemaining because the old one cancelled itself;
                // both flags are cleared first so the new ticks pass the check.
                long timeTo = timeRemaining;


                new CountDownTimer(timeTo, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto y la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a share of the full length, times 100: with
                            // duration 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or cancel takes effect here, at the next tick after the
                            // click, leaving timeRemaining at its last value.
                            cancel(); // Cancelar el temporizador si se pausa o se cancela
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();






                // The resume cue is spoken only when "voz" is true or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(
                            R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }


            }
        });


        // Pause
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {



                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(
                            R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                // The flag is set after the cue is queued; the running countdown sees it on its
                // next tick and stops, keeping timeRemaining for continuar.
                isPaused = true;


            }
        });


        // left
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Both flags make the countdown cancel itself on its next tick once the screen is
                // left.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // This cue joins the R.string.pausa text with the current exercise name, where
                    // right and onCountdownFinish use the next one.
                    String pause = getResources().getString(R.string.pausa)+ejercicio;





                    ttsManager.initQueue(pause);
                }

                // Going back replaces this screen with P6.
                loadFragment(new P6());

            }
        });

        // right
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa)+ejercicioNext;





                    ttsManager.initQueue(pause);
                }

                // Skipping forward swaps in P7, the same screen reached when the countdown ends.
                loadFragment(new P7());

            }
        });

        progressBar = root.findViewById(R.id.progressBar);

        // Rotating the bar by 180 degrees draws it mirrored, so its fill shrinks from the other
        // side as progress falls.
        progressBar.setRotation(180);

        // Inicializar el TextView
        textView = root.findViewById(R.id.timer);
        // The TTS manager is made here, after the listeners are set; they read the field only when
        // clicked, by which time it is assigned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 20 this is 20000 ms, and progress starts at 20000 / 200 = 100 and falls
        // toward 0.
        durationInMilliseconds = (duration * 1000);

        // First countdown, ticking every 100 ms; textView and progressBar are assigned above so
        // its first ticks find them set.
        new CountDownTimer(durationInMilliseconds, 100) {


            public void onTick(long millisUntilFinished) {


                if (!isPaused && !isCanceled) {

                    // Whole seconds left, rounded down by integer division: 12999 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);


                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }


            public void onFinish() {
                // Natural end of the countdown; only ticks, not this call, check the pause flags.
                onCountdownFinish();
            }

        }.start();

        // RETURN

        return root;
    }


    // GIF
    @Override
    public void onStart() {
        // The GIF restarts on each start, but the countdown does not.
        super.onStart();
        // Restart the GIF animation when the fragment is started
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the fragment is stopped
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown on its next tick; onStart restarts only the
        // GIF, so the timer stays stopped until continuar.
        isPaused = true;
    }

    /**
     * Zeroes the bar, plays the whistle and announces the next exercise as the preferences allow,
     * then moves on to P7.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }




        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa)+ejercicioNext;

            ttsManager.initQueue(pause);
        }



        loadFragment(new P7());


    }



    public void loadFragment(Fragment fragment) {
        // Replaces what fills content_main in the host activity; getActivity() returns the host
        // only while this fragment is attached, and commit() schedules the swap rather than
        // running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();
    }

}
