/*
 * Presents one timed exercise, the one held in Dia28's 07 fields, with a looping GIF and a
 * countdown of Dia28.timeSerie seconds. The timer fires every 100 ms and writes the seconds left,
 * a percentage for the upside-down progress bar, and the remaining milliseconds into
 * timeRemaining. The pause button, the info panel and onPause stop counting only by setting
 * isPaused, which the timer checks and then cancels itself; Continuar creates a new timer for
 * timeRemaining. At the end, or on an arrow tap, the fragment may announce by voice, and on
 * completion may whistle, before loadFragment replaces it with P7 or P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p.P8;

public class M7 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds for this exercise, taken from Dia28.timeSerie; each tick divides by duration *
     * 10 to get a percentage.
     */
    private int duration;
    /**
     * Each tick tests this and isCanceled and cancels its own timer when either is set; the
     * fragment keeps no timer handle.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers before navigation; Continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a live tick, in ms, and the length of the timer Continuar
     * starts; it is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    //Get data from Dia28
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    //gifImageview
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    public M7() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Requires Dia28's static 07 fields to be populated first; the 08 name is spoken when
        // moving on.
        ejercicio = Dia28.ejercicio07;
        desc = Dia28.desc07;
        gif = Dia28.gif07;
        video = Dia28.video07;
        ejercicioNext = Dia28.ejercicio08;

        TextView titlu = view.findViewById(R.id.titulo);
        titlu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);


        // Values passed to the detail screen
        String titulo = ejercicio;
        String descripcion = desc;
        String img = gif;
        String viedo = video;

        //Set an image on ImageView
        ImageView ivImageResource = view.findViewById(R.id.ejer7);
        ivImageResource.setImageResource(R.drawable.ic_tool_8);

        // The value is raw pixels, not dp, and is set before layout, so it takes effect on the
        // first measure.
        ivImageResource.getLayoutParams().height = 100;

        //Detalle ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown, and only Continuar resumes it
                // afterwards.
                isPaused = true;

                // Opens the exercise detail screen
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descripcion);
                i.putExtra("gif", img);
                i.putExtra("video", viedo);
                startActivity(i);
            }
        });


        // Bind progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        textView = view.findViewById(R.id.timer);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Get exercise duration (seconds) from Dia28
        duration = Integer.parseInt(Dia28.timeSerie);

        // Handle "Continuar" button click
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer has already cancelled itself, so the remaining time runs on a new
                // one.
                new CountDownTimer(timeRemaining, 100) {        // Update every 100ms
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Timer was paused or canceled, so stop it
                            this.cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent remaining: for 20 s with 5000 ms left, 5000 / 200 = 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // announce that the exercise continues
                if (sharedPref.getBoolean("voz", true)) {
                    String dialog = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dialog);
                }
            }
        });

        // Handle "Pausa" button click
        ImageView bPauseTime = view.findViewById(R.id.pausa);
        bPauseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String dialog = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(dialog);
                }

                // The flag alone stops counting, on the timer's next tick, and timeRemaining keeps
                // the last value.
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running timer cancels itself on its next tick
                // instead of running on once P7 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string with the current exercise's name and returns to P7.
                    String dialog = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(dialog);
                }
                P7 stretching2 = new P7();
                loadFragment(stretching2);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise like the end of the countdown does, but with
                    // no whistle; then P8 is shown.
                    String dialog = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(dialog);
                }
                P8 step_by_step2 = new P8();
                loadFragment(step_by_step2);
            }
        });

        // Set rotation of progress bar
        progressBar.setRotation(180f);

        // Initialize TextToSpeech object
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start countdown timer
        long countdownTime = duration * 1000; // Convert to milliseconds
        // This first timer starts during view creation, before onStart.
        new CountDownTimer(countdownTime, 100) {        // Update every 100ms
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Timer was paused or canceled, so stop it
                    this.cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF; a countdown paused by onPause stays paused until
        // Continuar.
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
        // In the background the countdown stops at its next tick, while timeRemaining holds its
        // place for Continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroed because the final tick, up to 100 ms before the end, may have left the bar
        // slightly filled.
        progressBar.setProgress(0);

        // sound when finish running timer
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String dialog = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(dialog);
        }

        // Goes on to P8, the same target as the right arrow.
        P8 stretching6 = new P8();
        loadFragment(stretching6);

    }

    /**
     * Puts the given fragment in place of whatever content_main holds; this depends on
     * getActivity(), so it is only valid while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
