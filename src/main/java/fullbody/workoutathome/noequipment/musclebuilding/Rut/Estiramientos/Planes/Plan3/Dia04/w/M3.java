/*
 * Drives the timed screen for the third exercise of a workout day, taking its name, description,
 * animation, video and the shared set length from static fields of Dia04. A countdown starts as
 * soon as the view exists; because no timer is stored, every timer is controlled only through the
 * isPaused and isCanceled flags that each tick checks before it refreshes the label and bar and
 * saves timeRemaining. Pause and the info panel stop the timer through isPaused, continue builds a
 * new timer from timeRemaining, and the arrows set both flags and load P3 or P4. A finished
 * countdown goes through onCountdownFinish, which may whistle and speak before loading P4, the
 * right arrow's target.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p.P4;

public class M3 extends Fragment {
    String ejercicio,desc,gif,video,ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds per set, parsed from Dia04.timeSerie. It is used both to build the first timer and
     * as a divisor for the progress value, so it must be positive.
     */
    private int duration;
    /**
     * Once either flag is true, any live timer cancels itself on its next tick; continue is the
     * only place that resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last live tick, which continue resumes from. It is 0 until
     * some tick has stored a value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Set near the end of onCreateView, after the listeners are attached; they look it up only
     * when clicked, so it is already assigned.
     */
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Bound to slot 03 of Dia04 for what is shown, and to slot 04 only for the name spoken
        // when moving on.
        ejercicio = Dia04.ejercicio03;
        desc = Dia04.desc03;
        gif = Dia04.gif03;
        video = Dia04.video03;

        ejercicioNext = Dia04.ejercicio04;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);



        // Captured by the info listener as they are when onCreateView runs.
        String titulo_ex = ejercicio;
        String desc_ex = desc;
        String gif_ex = gif;
        String video_ex = video;

        // The local named ejer2 holds the ejer3 view; it gets a fixed drawable and a height of 100
        // pixels before the first layout.
        ImageView ejer2 = view.findViewById(R.id.ejer3);
        ejer2.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejer2.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the animation and setting isPaused freezes the countdown on its next
                // tick while the detail screen is open; it resumes only through continue.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_ex);
                intent.putExtra("desc", desc_ex);
                intent.putExtra("gif", gif_ex);
                intent.putExtra("video", video_ex);
                startActivity(intent);
            }
        });

        // The "voz" key gates every spoken line and "pito" gates the whistle; a missing key counts
        // as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String heightString = Dia04.timeSerie;
        // A timeSerie that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(heightString);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remainder instead of the full set. Example: paused at
                // 22,500 ms on a 45 s set, the new timer runs 22,500 ms and the bar resumes at 50.
                long durationToUse = timeRemaining;




                // A fresh timer is needed because the paused one cancelled itself.
                CountDownTimer countDownTimer = new CountDownTimer(durationToUse, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long countdown = millisUntilFinished / 1000;

                            textView.setText(String.valueOf(countdown));
                            // Integer division turns time left into a 0 to 100 share of the set:
                            // with duration 45 the divisor is 450, so 45,000 ms gives 100 and
                            // 9,000 ms gives 20. The seconds label also truncates, so 9,900 ms
                            // shows 9.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante cada vez que el contador cambia
                            timeRemaining = millisUntilFinished;
                        } else {
                            // No timer reference is kept, so self-cancelling inside the tick is
                            // the only early stop.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // Queued after the timer starts, only when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String sl_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sl_continuar);

                }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sl_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sl_pause);

                }

                // Set after the announcement; timeRemaining keeps the last value the timer shown.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the live timer on its next tick, so it does not keep running
                // after this screen is swapped out.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String sl_pausa = getResources().getString(R.string.pausa);

                    String repetir = ejercicio;


                    // The two strings are concatenated with no separator added here.
                    ttsManager.initQueue(sl_pausa+repetir);


                }
                // The left arrow loads P3; the right arrow and onCountdownFinish load P4.
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String sl_pausa = getResources().getString(R.string.pausa);

                    // Speaks the next exercise's name, as onCountdownFinish does.
                    String repetir = ejercicioNext;


                    ttsManager.initQueue(sl_pausa+repetir);


                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn draws the bar from the opposite end as it falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int, then widened; a duration of 45 gives 45,000 ms.
        long durationInMillis = duration * 1000; // Convertir la duración a milisegundos

        // The initial timer covers the full set and starts before the view is returned.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long countdown = millisUntilFinished / 1000;

                    textView.setText(String.valueOf(countdown));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante cada vez que el contador cambia
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a paused countdown stays paused until continue.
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
        // A paused or backgrounded screen stops its timer on the next tick and does not resume it
        // on its own.
        isPaused=true;

    }

    /**
     * Called from either timer's onFinish. It zeroes the bar, whistles if "pito" is on, speaks the
     * next name if "voz" is on, then loads P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());


        }

        if (sharedPref.getBoolean("voz", true)) {
            String sl_pausa = getResources().getString(R.string.pausa);

            String repetir = ejercicioNext;


            ttsManager.initQueue(sl_pausa+repetir);


        }
        Fragment fragment = new P4();
        loadFragment(fragment);

    }



    /**
     * Replaces the content of content_main through the host activity's fragment manager, which
     * needs the fragment attached; the commit runs later, not at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
