/*
 * Shows the timed screen for the fourth exercise of a workout day, reading its name, description,
 * animation, video and the common set length from static fields of Dia04. A countdown begins while
 * the view is built, and since timers are never stored they are controlled only through isPaused
 * and isCanceled, which each tick checks before it updates the seconds label and progress bar and
 * saves timeRemaining. Pause and the info panel set isPaused, continue starts a new timer from the
 * saved remainder, and the arrows set both flags and load P4 or P5. When a countdown ends,
 * onCountdownFinish may whistle and speak, then loads P5, just as the right arrow does.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p.P5;

public class M4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set length in seconds from Dia04.timeSerie. It feeds the first timer and divides the
     * progress value, so it must be positive.
     */
    private int duration;
    /**
     * Read on every tick of any live timer; if either is true the timer cancels itself, and only
     * continue sets both back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, which continue restarts from; 0 until the first
     * tick stores something.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Assigned after the listeners are attached; they read it only on click, when it is already
     * set.
     */
    private TTSManager ttsManager = null;

    String ejercicio;
    String desc;
    String gif;
    String video;

    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Uses slot 04 of Dia04 for this screen, and slot 05 only for the name announced when
        // moving forward.
        ejercicio = Dia04.ejercicio04;
        desc = Dia04.desc04;
        gif = Dia04.gif04;
        video = Dia04.video04;
        ejercicioNext = Dia04.ejercicio05;
        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);



        // Captured by the info listener with the values they hold during onCreateView.
        String titulo_ex = ejercicio;
        String desc_ex = desc;
        String gif_ex = gif;
        String video_ex = video;

        // ejer2 here is the ejer4 view; it gets a fixed drawable and a 100 pixel height before
        // first layout.
        ImageView ejer2 = view.findViewById(R.id.ejer4);
        ejer2.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejer2.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown halts on its next tick through isPaused while the detail screen is
                // shown, and waits for continue.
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

        // "voz" gates every spoken line and "pito" gates the whistle; both default to on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String heightString = Dia04.timeSerie;
        // Throws NumberFormatException from Integer.parseInt when timeSerie is not a plain
        // integer.
        duration = Integer.parseInt(heightString);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Picks up where the last tick left off. Example: paused at 7,900 ms on a 20 s
                // set, the new timer runs 7,900 ms, shows 7 and draws the bar at 39.
                long durationToUse = timeRemaining;




                // Built anew on each press, since the paused timer has already cancelled itself.
                CountDownTimer countDownTimer = new CountDownTimer(durationToUse, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long countdown = millisUntilFinished / 1000;

                            textView.setText(String.valueOf(countdown));
                            // Integer division maps time left to a 0 to 100 share of the set: with
                            // duration 20 the divisor is 200, so 20,000 ms gives 100 and 5,000 ms
                            // gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante cada vez que el contador cambia
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer is not stored anywhere, so cancelling itself here is how
                            // it stops early.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // The resume phrase is queued after the timer starts, if "voz" is on.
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

                // Flag set last; timeRemaining keeps the value of the last tick shown.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the live timer cancel on its next tick rather than run on after
                // the screen changes.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String sl_pausa = getResources().getString(R.string.pausa);

                    String repetir = ejercicio;


                    // Concatenated directly, with no separator added here.
                    ttsManager.initQueue(sl_pausa+repetir);


                }
                // Left loads P4; right and the end of the countdown load P5.
                Fragment fragment = new P4();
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

                    // Announces the coming exercise, matching onCountdownFinish.
                    String repetir = ejercicioNext;


                    ttsManager.initQueue(sl_pausa+repetir);

                }
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn from the other end as it drops from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening; a duration of 20 gives 20,000 ms.
        long durationInMillis = duration * 1000; // Convertir la duración a milisegundos

        // Starts with the full set length as soon as the view is built.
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
        // Only the animation resumes; isPaused is untouched, so the countdown waits for continue.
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
        // Stops the countdown on its next tick; it is not restarted when the screen comes back.
        isPaused=true;

    }

    /**
     * Shared end step for both timers. It zeroes the bar, whistles if "pito" is on, speaks the
     * next name if "voz" is on, then loads P5.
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
        Fragment fragment = new P5();
        loadFragment(fragment);
    }



    /**
     * Replaces the content of content_main in the host activity; getActivity() requires the
     * fragment to be attached, and the commit takes effect later.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
