/*
 * Runs the timed screen for exercise 10 of the M07Act routine. It shows the exercise name and GIF,
 * counts down one set whose length comes from M07Act.timeSerie, and then replaces itself with P11.
 * The pause, continue, info, back and forward controls all share the isPaused, isCanceled and
 * timeRemaining fields. A running CountDownTimer checks the two flags on each 100 ms tick and
 * cancels itself once either is set, and continue starts a fresh timer from the saved time. Speech
 * goes through TTSManager and the whistle through SoundPool, gated by the "voz" and "pito"
 * preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P11;


public class M10  extends Fragment {
    String desc;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String ejercicioNext;
    String gif;
    String video;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the side buttons and onPause. A live timer only sees it on its next
     * tick, so the countdown stops within about 100 ms rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before leaving this screen, and cleared by continue.
     * It stops a timer the same way isPaused does.
     */
    private  boolean isCanceled =false;
    /**
     * Stays 0 until the first tick writes it. Continue restarts the countdown from this value.
     */
    private   long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // All exercise data is read from static fields of M07Act when the view is built.
        // ejercicio11 is kept only so the next exercise can be announced.
        ejercicio = M07Act.ejercicio10;
        desc = M07Act.desc10;
        gif =  M07Act.gif10;
        video =  M07Act.video10;
        ejercicioNext = M07Act.ejercicio11;
        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        ImageView imageView = rootView.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8); // Change image resource if needed
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams height is in pixels, so this marker is 100 px tall at any screen density.
        layoutParams.height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen also halts the countdown, and it runs again only after
                // continue is pressed.
                isPaused = true;

                // The detail activity gets the title, description, GIF and video under the keys
                // titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        // The set length parsed just below uses parseInt, which throws NumberFormatException if
        // timeSerie is not a whole number, and then the view is never returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duración de la serie en segundos
        duration = Integer.parseInt( M07Act.timeSerie);
        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Calcular el tiempo restante para reiniciar el temporizador
                long timeRemaining = M10.this.timeRemaining;
                // A new timer replaces the old one, which cancelled itself when it saw the pause
                // flag. For example, with 12400 saved, the new timer runs 12.4 s more.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Maps remaining ms to the range 0 to 100. With duration 30, 30000 /
                            // 300 = 100 at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en una variable miembro
                            M10.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside onTick means this timer never reaches
                            // onFinish, so a paused or abandoned screen does not advance to P11 on
                            // its own.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Reanudar sonido o voz si es necesario
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // The "continue" phrase is queued only when voz is on.
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausaButton = rootView.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                // Left reloads P10. isCanceled is set first so that this fragment's timer stops
                // and does not later finish and load P11 over it.
                loadFragment(new P10());
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // This is the same step forward as a finished countdown, but without the whistle.
                loadFragment(new P11());
            }
        });

        textView = rootView.findViewById(R.id.timer);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar is drawn from the opposite end, so it empties from that side
        // as progress falls toward 0.
        progressBar.setRotation(180);

        // The manager must exist before the timer starts, because onCountdownFinish and the
        // handlers call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer covers the full set, so 30 s becomes 30000 ms. textView and progressBar
        // are assigned above so the first tick can use them.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29999 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en una variable miembro
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The animation follows visibility: it starts each time the fragment becomes visible and
        // stops in onStop.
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
        // Going to the background also halts the countdown, so after returning the user has to
        // press continue.
        isPaused = true;
    }

    /**
     * Runs only when a timer reaches zero without being cancelled. It empties the bar, whistles if
     * pito is on, announces ejercicioNext if voz is on, then moves to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa)   + ejercicioNext;
            ttsManager.initQueue(text);
        }

        loadFragment(new P11());
    }
    /**
     * Swaps the given fragment into R.id.content_main of the host activity. getActivity() must be
     * non-null, so the fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
