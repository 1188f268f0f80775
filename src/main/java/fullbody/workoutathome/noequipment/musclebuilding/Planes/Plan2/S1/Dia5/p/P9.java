/*
 * Runs the timed pause before the entry whose data sits in the Dia05ActTime fields numbered 09,
 * showing its title and GIF and counting down Dia05ActTime.timePause seconds. The isPaused and
 * isCanceled flags and timeRemaining are shared by the starting countdown, any countdown made by
 * Continue, and the buttons. Buttons stop counting by setting a flag the next tick reads, and
 * Continue starts a fresh countdown from the last stored remainder. On reaching zero or on Right
 * the screen moves to M9, and on Left back to M8, with speech and whistle gated by the "voz" and
 * "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P9 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds from Dia05ActTime.timePause; every tick divides by it when turning
     * milliseconds into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of entry 08, the one before this screen, is kept for the Left announcement; the
        // remaining fields hold entry 09.
        ejercicio0Name = Dia05ActTime.ejercicio08;
        ejercicioName = Dia05ActTime.ejercicio09;
        ejercicioDesc = Dia05ActTime.desc09;
        ejercicioGif = Dia05ActTime.gif09;
        ejercicioVideo = Dia05ActTime.video09;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the GIF from Dia05ActTime.gif09; onStart, onStop and the buttons decide when it
        // animates.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer9 step marker red and sets its height to 100 pixels through the existing
        // layout params.
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Captured copies for the Info listener, fixed at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener la cuenta regresiva
                gifImageView.stopAnimation();
                // The flag stops the countdown at its next tick while DetailActCls shows the
                // titulo, desc, gif and video extras; timeRemaining keeps the remainder.
                isPaused = true;

                Intent FinActivity = new Intent(getContext(), DetailActCls.class);
                FinActivity.putExtra("titulo", titu);
                FinActivity.putExtra("desc", des);
                FinActivity.putExtra("gif", gif);
                FinActivity.putExtra("video", video);
                startActivity(FinActivity);

            }
        });

        TextView textView2 = view.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        // Missing "voz" or "pito" entries count as enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parse the duration string to int and assign it to the variable
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar shrinks in the mirrored direction as its value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the countdown: timePause "20" gives 20000.
        long duracion = duration * 1000;

        ImageView imagenPausa = view.findViewById(R.id.pausa);
        imagenPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener la cuenta regresiva
                gifImageView.stopAnimation();
                isPaused = true;
                String textPausa;

                // Only the spoken prompt is optional; the flag and the stopped GIF apply
                // regardless.
                if (sharedPref.getBoolean("voz", true)) {
                    textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up so the active countdown cancels at its next tick and does not
                // later navigate a second time.
                isPaused = true;
                isCanceled = true;
                String textPausa;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of entry 08, then returns to M8.
                    textPausa = ejercicio0Name;
                    ttsManager.initQueue(textPausa);
                }
                Fragment nextFragment = new M8();
                loadFragment(nextFragment);
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                String textPausa;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces entry 09 and jumps straight to M9 without waiting out the pause.
                    textPausa = ejercicioName;
                    ttsManager.initQueue(textPausa);
                }
                Fragment nextFragment = new M9();
                loadFragment(nextFragment);
            }
        });

        ImageView imageContinuar = view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textPausa;

                if (sharedPref.getBoolean("voz", true)) {
                    textPausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPausa);
                }

                // resume the countdown
                gifImageView.startAnimation();
                // With the flags cleared, the new countdown's ticks take effect, starting from the
                // remainder saved by the last accepted tick.
                isPaused = false;
                isCanceled = false;

                long remainingDuration = timeRemaining;
                new CountDownTimer(remainingDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // update the progress bar and ui
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled by the full duration so the bar picks up where it stopped:
                            // duration 20 with 8000 ms left gives 8000 / 200 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // actualiza el tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        } else {
                            // cancel the timer
                            cancel();
                        }
                    }

                    public void onFinish() {

                        // The resumed countdown ends by swapping in M9 and plays no whistle or
                        // announcement.
                        Fragment nextFragment = new M9();
                        loadFragment(nextFragment);
                    }
                }.start();

            }
        });

        // Initial countdown, started as the view is built and ticking every 100 ms.
        new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused == false && isCanceled == false) {
                    // Integer division truncates: 4999 ms left shows 4.
                    textView.setText("" + millisUntilFinished / 1000);
                    // With duration 20, a tick at 5000 ms gives 5000 / (20 * 10) = 25, and the
                    // first tick gives about 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // actualiza el tiempo restante actual
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel the timer
                    cancel();
                }
            }

            // At zero: whistle if "pito", speak the next entry's name if "voz", clear the bar,
            // then load M9.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Reset the progress bar
                progressBar.setProgress(0);

                Fragment nextFragment = new M9();
                loadFragment(nextFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF runs only between onStart and onStop.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Every tick reads the two flags; timeRemaining, initially 0, is what Continue restarts from.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The paused flag stays set after the screen returns, since only Continue clears it.
        isPaused = true;
    }

    //Variables for the name and description of the exercise
    String ejercicioName;
    /**
     * Filled alongside ejercicioName in onCreateView and read by the listeners and the finishing
     * countdown.
     */
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    /**
     * Swaps the given fragment into R.id.content_main through the activity's fragment manager, so
     * the fragment must still be attached; commit queues the transaction rather than running it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
