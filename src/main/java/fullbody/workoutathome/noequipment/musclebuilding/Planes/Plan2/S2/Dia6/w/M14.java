/*
 * Runs one timed exercise step of a workout day. It reads the name, description, GIF and video of
 * exercise 14 from static fields of Dia06ActTime, counts down a set number of seconds on a text
 * view and a rotated progress bar, and then replaces itself with P15. Pausing, the info panel and
 * onPause set isPaused, and the running timer checks that flag on every tick and cancels itself,
 * leaving its last remaining time in timeRemaining. The continue button starts a new timer from
 * that value. The arrows go back to P14 or on to P15, with voice and whistle cues controlled by
 * the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Filled from Dia06ActTime when the view is created; ejercicioNext holds exercise 15's name
     * for the spoken cue.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Seconds per countdown, from Dia06ActTime.timeSerie; each tick uses it to scale the progress
     * value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any timer running in this fragment checks this flag and isCanceled at every tick and cancels
     * itself if either is true.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, just before another fragment replaces this one; continue
     * clears it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every tick that refreshes the UI, so after a pause it holds the milliseconds
     * still to run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once here, so later reassignments of these static strings do not change what this
        // screen shows.
        ejercicio = Dia06ActTime.ejercicio14;
        desc = Dia06ActTime.desc14;
        gif = Dia06ActTime.gif14;
        video = Dia06ActTime.video14;
        ejercicioNext = Dia06ActTime.ejercicio15;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener and passed to DetailActCls as intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // Sets a fixed height of 100 pixels on the icon's existing layout params.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout move = view.findViewById(R.id.info);
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // The detail screen covers this one, so the animation stops and the countdown is
                // paused until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                final Intent openDetail_intent = new Intent(getContext(), DetailActCls.class);
                openDetail_intent.putExtra("titulo", titu);
                openDetail_intent.putExtra("desc", des);
                openDetail_intent.putExtra("gif", g);
                openDetail_intent.putExtra("video", v);
                startActivity(openDetail_intent);
            }
        });

        // parseInt throws NumberFormatException unless timeSerie holds a whole number, and
        // duration must be set before any tick runs.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia06ActTime.timeSerie);


        ImageView ImageContinuar = (ImageView) view.findViewById(R.id.continuar);
        ImageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer covers only the cached remainder; the cancelled one is not
                // restarted.
                long millisLeft = timeRemaining;
                new CountDownTimer(millisLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // update UI with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 45, 9000 ms left gives 9000 /
                            // 450 = 20.
                            int counter = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(counter);
                            // cache remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The default of true means cues are spoken until the "voz" preference is saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String nota = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nota);
                }
            }
        });
        ImageView ImagePause = (ImageView) view.findViewById(R.id.pausa);
        ImagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String nota = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nota);
                }
                isPaused = true;

            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops this fragment's timer on its next tick, after P14 has
                // taken its place.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String nota = getResources().getString(R.string.pausa);
                    // The cue joins the pausa string with the current exercise's name.
                    ttsManager.initQueue(nota + ejercicio);
                }

                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nota = getResources().getString(R.string.pausa);
                    // The cue names exercise 15, matching what onCountdownFinish says.
                    ttsManager.initQueue(nota + ejercicioNext);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        // Referencias a las vistas de progressbar y textview

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar empty from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Cuenta atrás con progressbar

        long millis = duration * 1000;
        // Starts right away with the full duration; 45 seconds gives a 45000 ms countdown.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // update UI with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int counter = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(counter);
                    // cache remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the timer needs the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Marks the step paused so the timer stops on its next tick while the fragment is not in
        // the foreground.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero: it clears the bar, plays the optional whistle and cue, then
     * shows P15.
     */
    private void onCountdownFinish() {


        progressBar.setProgress(0);


        // Reemplazar el fragmento actual con el siguiente

        if (sharedPref.getBoolean("pito", true)) {
            // The whistle is skipped only when "pito" is saved as false.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String nota = getResources().getString(R.string.pausa);
            ttsManager.initQueue(nota + ejercicioNext);
        }
        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container's fragment; getActivity() must be non-null, and commit
        // runs the change later, not immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
