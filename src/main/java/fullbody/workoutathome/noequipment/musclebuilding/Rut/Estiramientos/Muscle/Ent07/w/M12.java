/*
 * Presents exercise 12 of the M07Act routine as a timed set. It shows the name and GIF, counts
 * down M07Act.timeSerie seconds, and replaces itself with P13 at the end. All buttons and
 * lifecycle callbacks steer the countdown through three shared fields: isPaused, isCanceled and
 * timeRemaining. An active CountDownTimer polls the flags every 100 ms and cancels itself when one
 * is set, and continue launches a new timer from the saved remainder. Audio feedback uses
 * TTSManager and SoundPool, switched by the "voz" and "pito" preferences, which are on unless
 * stored otherwise.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P13;


public class M12 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String ejercicioNext;
    String gif;
    String desc;
    String video;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the side buttons and onPause. A running timer notices it on its next 100
     * ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons as the screen is left, and reset by continue.
     */
    private  boolean isCanceled =false;
    /**
     * Starts at 0 and holds the milliseconds seen on the latest active tick. This is the point
     * continue resumes from.
     */
    private   long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise fields are static values in M07Act, read once per view creation. ejercicio13 is
        // used only in the forward announcement.
        ejercicio = M07Act.ejercicio12;
        desc = M07Act.desc12;
        gif =  M07Act.gif12;
        video =  M07Act.video12;
        ejercicioNext = M07Act.ejercicio13;
        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        ImageView imageView = rootView.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8); // Change image resource if needed
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Pixel units: the marker becomes 100 px tall on every screen.
        layoutParams.height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen pauses the set, and continue is needed to go on.
                isPaused = true;

                // The exercise goes to the detail activity as extras titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });
        // The set length below comes from parseInt on timeSerie, which throws
        // NumberFormatException when the text is not an integer.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(M07Act.timeSerie);
        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Calcular el tiempo restante para reiniciar el temporizador
                long timeRemaining = M12.this.timeRemaining;
                // Builds a new timer from the stored remainder, since the previous one cancelled
                // itself. For example, 20500 saved leaves 20.5 s to run.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Converts remaining ms to 0 to 100. With duration 20, 20000 / 200 =
                            // 100 at the start and 5000 / 200 = 25 near the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en una variable miembro
                            M12.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Once cancelled here, this timer will not call onFinish, so the
                            // screen stays put until a button is used.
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
                    // Queued only while voz is true.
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
                // Left returns to P12. isCanceled makes sure the current timer cannot finish
                // afterward and switch to P13.
                loadFragment(new P12());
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
                // This reaches P13 early, skipping the whistle that a finished countdown plays.
                loadFragment(new P13());
            }
        });

        textView = rootView.findViewById(R.id.timer);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar drains from the other end as progress goes down.
        progressBar.setRotation(180);

        // Must be ready before the timer below starts, since onCountdownFinish speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer covers the full set, for example 20 s as 20000 ms. Its ticks update
        // textView and progressBar, which are assigned above.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction: 19999 ms is shown as 19.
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
        // The GIF runs only while the fragment is started and is stopped in onStop.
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
        // Leaving the foreground halts the set, so continue has to be pressed on return.
        isPaused = true;
    }

    /**
     * Only an uncancelled timer that reaches zero calls this. It zeroes the bar, whistles if pito
     * is on, announces the next exercise if voz is on, then opens P13.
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

        loadFragment(new P13());
    }
    /**
     * Commits a replace of R.id.content_main in the host activity. getActivity() is called
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
