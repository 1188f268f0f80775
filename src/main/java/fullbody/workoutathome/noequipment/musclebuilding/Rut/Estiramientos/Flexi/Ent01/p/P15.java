/*
 * Shows the rest countdown that runs before the fifteenth exercise of the FlexEnt01 routine, with
 * that exercise's name and animated GIF, while a timer counts down FlexEnt01.timePause seconds.
 * The first timer and any timer started by the continue button share the isPaused, isCanceled and
 * timeRemaining fields. Buttons and lifecycle callbacks only set these flags, and each timer stops
 * itself on its next tick once it sees them. When the countdown ends, or the user skips forward,
 * M15 replaces this fragment; skipping back loads M14. Voice prompts and the whistle depend on the
 * "voz" and "pito" preferences, which default to on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M15;

public class P15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by the pause, info and navigation buttons and by onPause. Every running timer checks it
     * on each tick and cancels itself when it is true, so a pause takes effect within about 100 ms
     * rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, which also leave the fragment; continue clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, and the length given to the timer that continue
     * creates. It stays 0 until the first tick, so continuing before any tick passes 0 as the
     * length.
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
        // The previous exercise's name is kept only so the back button can speak it; the other
        // four values describe the upcoming exercise 15.
        ejercicio0Name = FlexEnt01.ejercicio14;
        ejercicioName = FlexEnt01.ejercicio15;
        ejercicioDesc = FlexEnt01.desc15;
        ejercicioGif = FlexEnt01.gif15;
        ejercicioVideo = FlexEnt01.video15;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView image = view.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's opaque shape and fills it with color_rojo_dark.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is written in raw pixels onto the existing layout params, with no density
        // conversion.
        image.getLayoutParams().height = 100;
        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the GIF and flags the pause so the running timer cancels on its next tick.
                // After returning from DetailActCls the countdown stays stopped until continue is
                // pressed.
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
        // timePause is a decimal string of seconds. A non-numeric value makes parseInt throw
        // NumberFormatException, and no view is returned.
        duration = Integer.parseInt(FlexEnt01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar shrink toward the opposite end from its default
        // direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened, e.g. 30 seconds gives 30000 ms.
        long countDownTimeInMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // A missing "voz" entry counts as true, so speech is on by default.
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
                // Both flags are set so the running timer cancels itself; then the previous
                // exercise's name is spoken and M14 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String arriba = ejercicio0Name;
                    ttsManager.initQueue(arriba);
                }
                loadFragment(new M14());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same stop as the back button, but it speaks the upcoming exercise's name and
                // goes straight to M15 without waiting for the countdown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String adelante = ejercicioName;
                    ttsManager.initQueue(adelante);
                }
                loadFragment(new M15());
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
                // Resumes by building a fresh timer from timeRemaining instead of restarting the
                // stopped one. Both flags must be cleared before it starts, or its first tick
                // would cancel it.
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
                        // Same scaling as the first timer, so the bar carries on from where it
                        // stopped.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // This timer's finish only loads M15; the whistle and the spoken exercise
                        // name belong to the first timer's onFinish.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // SetTime de manera normal
        new CountDownTimer(countDownTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is how pause, info, navigation and onPause stop
                // this timer, since nothing keeps a reference to it.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // With duration 30 the divisor is 300: 30000 ms gives 100, 15000 ms gives 50, and
                // 299 ms gives 0.
                int progress = (int) (millisUntilFinished / (duration * 10)); // escala el tiempo restante a 0-100
                progressBar.setProgress(progress);
                // Saved on every tick so that continue can resume from the value last shown.
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A missing "pito" entry counts as true, so the whistle plays by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String inicio = ejercicioName;
                    ttsManager.initQueue(inicio);
                }
                // Clears the bar, because the last onTick value may still be above zero.
                progressBar.setProgress(0);


                loadFragment(new M15());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart(){//Al iniciar fragmento
        super.onStart();
        // Restarts only the GIF. A timer stopped by onPause is not restarted here; the user has to
        // press continue.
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
        // Flags the pause so the running timer cancels itself on its next tick once the user
        // leaves, for example while DetailActCls is shown.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main, and since no back-stack entry is added,
        // the back key does not return to it.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
