/*
 * Shows the rest countdown that runs before the second exercise of the FlexEnt01 routine, showing
 * that exercise's name and animated GIF while FlexEnt01.timePause seconds count down. The first
 * timer and any timer the continue button starts share the isPaused, isCanceled and timeRemaining
 * fields. Buttons and lifecycle callbacks only set these flags, and a timer notices them on its
 * next tick and cancels itself. At the end of the countdown, or on the forward button, M2 replaces
 * this fragment; the back button loads M1. The "voz" and "pito" preferences, both on by default,
 * control speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M2;

public class P2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Raised by pause, info, navigation and onPause. Each tick of a running timer checks it and
     * cancels when it is true, so a pause lands within roughly 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and forward buttons, which leave the fragment; continue lowers it
     * along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the latest tick, used as the length of the timer continue
     * builds. Before the first tick it is still 0, so continue would pass 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioName, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio0Name, ejercicioDesc;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The first exercise's name is kept only for the back button to speak; the other four
        // values describe exercise 2, which comes next.
        ejercicio0Name = FlexEnt01.ejercicio01;
        ejercicioName = FlexEnt01.ejercicio02;
        ejercicioDesc = FlexEnt01.desc02;
        ejercicioGif = FlexEnt01.gif02;
        ejercicioVideo = FlexEnt01.video02;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView image = view.findViewById(R.id.ejer2);
        image.setImageResource(R.drawable.ic_ejercicios);
        // The icon is recolored with SRC_IN: its opaque shape is filled with color_rojo_dark.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The value is in pixels and is set directly on the current layout params, with no density
        // scaling.
        image.getLayoutParams().height = 100;
        // Final copies, so the anonymous info listener is able to capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Freezes the GIF and raises the pause flag so the timer stops on its next tick.
                // After coming back from DetailActCls, only continue restarts the count.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Expects a decimal number of seconds; any other text makes parseInt throw
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(FlexEnt01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar empties toward the opposite end from its default
        // direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int product then widened to long, e.g. 20 seconds becomes 20000 ms.
        long countDownTimeInMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean falls back to true, so without a saved "voz" value the prompt is
                // spoken.
                if (sharedPref.getBoolean("voz", true)) {
                    String btnPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(btnPause);
                }

            }
        });
        //Navegactión
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags stops the running timer; the first exercise's name is then
                // spoken and M1 is shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String arriba = ejercicio0Name;
                    ttsManager.initQueue(arriba);
                }
                loadFragment(new M1());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown the same way as the back button, announces exercise 2 and
                // moves to M2 at once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String adelante = ejercicioName;
                    ttsManager.initQueue(adelante);
                }
                loadFragment(new M2());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String btnContinue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(btnContinue);
                }
                // A new timer is built from timeRemaining rather than restarting the cancelled
                // one. The flags are cleared first, or its opening tick would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Same formula as the first timer, so the bar picks up where it paused.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Finishing here only opens M2; the whistle and the announcement come only
                        // from the first timer's onFinish.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // SetTime de manera normal
        new CountDownTimer(countDownTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Self-cancel on a tick is the only way this timer stops early, because no
                // reference to it is stored.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // For duration 20 the divisor is 200: 20000 ms gives 100, 10000 ms gives 50, and
                // 150 ms gives 0.
                int progress = (int) (millisUntilFinished / (duration * 10)); // escala el tiempo restante a 0-100
                progressBar.setProgress(progress);
                // Updated every tick so continue resumes from the last displayed time.
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // getBoolean falls back to true, so with no saved "pito" value the whistle sounds.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String inicio = ejercicioName;
                    ttsManager.initQueue(inicio);
                }
                // Forces the bar empty, since the final onTick may have left it above zero.
                progressBar.setProgress(0);


                loadFragment(new M2());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart(){//Al iniciar fragmento
        super.onStart();
        // Only the animation resumes here; a countdown stopped in onPause waits for the continue
        // button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){//Al detener fragmento
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){//Al quedar en segundo plano el fragmento, sucede al cambiar de activity
        super.onPause();
        gifImageView.stopAnimation();
        // Raises the pause flag when the fragment goes to the background, such as while
        // DetailActCls is open, so the timer stops on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The fragment in content_main is replaced without a back-stack entry, so pressing back
        // does not bring this screen back.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
