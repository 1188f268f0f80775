/*
 * Runs a countdown screen shown before exercise 14 of day 4. It shows that exercise's title and
 * GIF, then counts down Dia04.timePause seconds, updating a seconds label and a progress bar every
 * 100 ms. When the count ends it can whistle and speak the exercise name, then swaps itself for a
 * new M14 in the content_main container. The pause, info, previous, next and play controls share
 * the isPaused, isCanceled and timeRemaining fields with the countdowns: any control that sets a
 * flag makes the running countdown cancel itself on its next tick, and play starts a fresh
 * countdown from the saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, previous, next and onPause; every countdown checks
     * it on each tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous and next, and cleared again by play.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running countdown; play resumes from this value, so
     * pausing keeps the time left instead of restarting the full pause.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the previous exercise's name, spoken only when going back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 13 feeds the back navigation and index 14 feeds everything else on this screen.
        ejercicio0Name = (Dia04.ejercicio13);
        ejercicioName = (Dia04.ejercicio14);
        ejercicioDesc = (Dia04.desc14);
        ejercicioGif = (Dia04.gif14);
        ejercicioVideo = (Dia04.video14);

        TextView titu = rootView.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        //FIND LAYOUT
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights this exercise's own slot, ejer14, with a red-tinted icon; the height of 100
        // is in pixels, as layout params are.
        ImageView img = rootView.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linear = rootView.findViewById(R.id.info);
                linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details stops the countdown on its next tick; coming back does not
                // restart it, because isPaused stays true until play is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        final TextView pos = rootView.findViewById(R.id.textPausa);
        pos.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds; Integer.parseInt throws NumberFormatException if timePause is not an
        // integer string.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 30 gives 30000 ms for the first countdown.
        final long time = duration * 1000;

        ImageView pau = rootView.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

//////////////////////////////////////// PREVIOUS EXER ////////////////////////////////////////
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the countdown running behind this screen cancels on its
                // next tick and stops counting toward M14.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicio0Name;
                    ttsManager.initQueue(ej);
                }
                loadFragment(new M13());
            }
        });
//////////////////////////////////////// NEXT EXER ////////////////////////////////////////
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips the rest of the countdown; the name spoken here is the upcoming exercise,
                // not the previous one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }
                loadFragment(new M14());
            }
        });

//////////////////////////////////////// PLAY ////////////////////////////////////////
        ImageView pl = rootView.findViewById(R.id.continuar);
        pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resumes by starting a new countdown from timeRemaining. The earlier countdown
                // has already cancelled itself, so only one keeps updating the views.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long durationInMillisRemaining = timeRemaining;
                final long intervalInMillis2 = 100;

                new CountDownTimer(durationInMillisRemaining, intervalInMillis2) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the full pause left, e.g. duration 30 with
                            // 15000 ms left gives 15000 / 300 = 50, and the full 30000 ms gives
                            // 100.
                            final int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished ;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // The resumed countdown moves on directly, without the whistle or spoken
                        // name that the first countdown uses.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });


        final long intervalInMillis = 100;

        // The first countdown starts as soon as the view is built, with no button press needed.
        new CountDownTimer(time, intervalInMillis) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled){

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished ;

                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays unless the "pito" preference has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }

                // Empties the bar, because the last tick can leave it slightly above 0.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return(rootView);
    }

    @Override
    public void onStart(){
        super.onStart();
        // The GIF animation follows the fragment's visibility; the countdown itself is paused only
        // through onPause.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen freezes the countdown; it continues only when play is pressed, from
        // timeRemaining.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main without adding to the back stack; it relies on
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
