/*
 * Builds one timed exercise screen from the static fields numbered 05 in Dia06ActTime, showing the
 * title and an animated GIF and counting down timeSerie seconds on a text and a progress bar every
 * 100 ms. The buttons and the timer share isPaused, isCanceled and timeRemaining. Pausing only
 * sets a flag, and the running timer cancels itself on its next tick. Resuming starts a new timer
 * from timeRemaining. When the count ends, or right is pressed, the screen is replaced by P6,
 * while left replaces it by P5, with optional whistle and speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M5 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds per series, parsed from Dia06ActTime.timeSerie; used for the first timer's length
     * and as the divisor in the progress formula.
     */
    private int duration;
    /**
     * Stays null until near the end of onCreateView; the click handlers read it only when clicked,
     * which is after that assignment.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; every tick checks it and cancels its timer when
     * it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, always together with isPaused; resume clears both.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an active tick, which resume uses as the new timer length;
     * it stays 0 until the first tick updates it.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Copied from static fields when the view is built, so Dia06ActTime must be filled before
        // this fragment is shown, and later changes reach this screen only when it is recreated.
        ejercicio = Dia06ActTime.ejercicio05;
        desc = Dia06ActTime.desc05;
        gif = Dia06ActTime.gif05;
        video = Dia06ActTime.video05;
        ejercicioNext = Dia06ActTime.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the GIF load to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final local copies that the info listener captures, holding the values as
        // they were at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets the height in pixels on the inflated layout params before the first layout pass, so
        // no extra relayout call is needed.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and sets isPaused, so the countdown halts on its next tick while the
        // detail screen is open; after returning, only the resume button restarts it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                //Ir a la pantalla de detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);

                //Enviar argumentos (adicionales)
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timeSerie is a whole number, and the value
        // must be above zero because the progress step divides by duration * 10.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);


// Configurar el botón de reanudar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new timer instead of reusing the old one; the old one stops itself once
                // a tick sees the flags that were set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
// Crear una nueva instancia de CountDownTimer
                new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer; the first tick to see either flag calls
                    // cancel(), which is how pause and the arrows take effect.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0..100: with duration 30, 30000 ms
                            // gives 30000 / 300 = 100, 15000 ms gives 50, and anything under 300
                            // ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only on active ticks, so after a pause it keeps the value
                            // from the last tick before the flag was seen.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference counts as on when unset, so speech plays by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String control = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(control);
                }
            }

        });

// Configurar el botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not stop the timer directly; it keeps running until its next tick, at most
                // about 100 ms later, sees isPaused.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String control = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(control);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes this screen's timer cancel on its next tick after the
                // fragment is replaced; the spoken text is the pausa string followed by the
                // current exercise name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String control = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(control + ejercicio);
                }
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as left, but it announces the next exercise and loads P6, the same target
                // onCountdownFinish uses.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String control = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(control + ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar 180 degrees so it draws from the opposite end while the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are wired; that order is fine because no click can arrive
        // before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer runs duration * 1000 ms, for example 30 gives 30000, computed in int
        // arithmetic.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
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
        // Restarts only the GIF; the countdown stays stopped until resume if onPause has set
        // isPaused.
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
        // Leaving the screen sets isPaused, so the timer cancels on its next tick; when the screen
        // comes back, the user must press resume.
        isPaused = true;
    }

    /**
     * Runs when the timer finishes: it empties the bar, whistles if "pito" is on (default true),
     * announces the next exercise and moves to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String control = getResources().getString(R.string.pausa);
            ttsManager.initQueue(control + ejercicioNext);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces whatever is in content_main with the given fragment through the host activity's
     * support FragmentManager; getActivity() must be non-null, so call this only while attached,
     * and commit() applies the swap asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Iniciar una transacción de fragmento
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazar el contenido existente (si lo hubiera) con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        fragmentTransaction.commit();
    }
}
