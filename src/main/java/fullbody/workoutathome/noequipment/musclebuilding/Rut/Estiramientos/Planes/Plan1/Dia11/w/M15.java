/*
 * Runs the timed screen for exercise 15, the last one with a next step here. It shows the name and
 * GIF from Dia11 and counts down Dia11.timeSerie seconds on a mirrored bar and a seconds label.
 * When the countdown ends it shows and speaks the end text, stops the GIF and loads MFinal. Pause,
 * info, left and onPause raise flags that the running timer checks every 100 ms tick and cancels
 * itself on. Continuar resumes from timeRemaining with a new timer. There is no forward button:
 * its view is hidden, so finishing the countdown is the only way on to MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.fragments.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds, scaled by 1000 for the timers and by 10 for the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, left and onPause. Each timer tick checks it and cancels the timer
     * when it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left button. Continuar resets it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that passed the flag check. Continuar resumes from this
     * value, which is 0 before any tick.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String gif;
    String desc;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from Dia11's static fields when the view is built, so they must already hold this
        // exercise's data.
        ejercicio = Dia11.ejercicio15;
        desc = Dia11.desc15;
        gif = Dia11.gif15;
        video = Dia11.video15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // hallamos el GifImageView por su ID
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        //Cargamos el GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Asignar una imagen al ImageView del ejercicio actual
        int imageResId = R.drawable.ic_tool_8;
        // Copies captured by the info listener and sent as extras to the detail screen.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer15 = rootView.findViewById(R.id.ejer15);
        ejer15.setImageResource(imageResId);
        // The height is written into the existing params in pixels. The view has not been laid out
        // yet, so it applies at first layout.
        ViewGroup.LayoutParams params = ejer15.getLayoutParams();
// Establecer la altura
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The detail screen pauses the countdown through isPaused; the user resumes it
                // with continuar.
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

        // Provides the "voz" and "pito" switches, each defaulting to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerie = Dia11.timeSerie;
        // Throws NumberFormatException for a non-integer timeSerie. Zero would make the progress
        // formula divide by zero.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Resume clears both flags and builds a new timer from timeRemaining. For example,
                // 5400 ms saved shows 5 first.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Seconds rounded down, so 4999 ms displays 4.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the series left. For 40 s the divisor is 400, so 20000 ms
                        // gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Saved only on ticks that pass the flag check, so a pause keeps the last
                        // displayed value.
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(
                            R.string.sn_weiter);
                    // The TTS helper is assigned later in onCreateView, but clicks only run after
                    // that method has returned.
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Only raises isPaused. The timer cancels on its next tick and timeRemaining keeps
                // the resume point.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(
                            R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Both flags are raised so the running timer stops on its next tick and cannot
                // load MFinal after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(
                            R.string.pausa);
                    String nextStep = ejercicio;
                    // The two strings are joined with no separator.
                    String textoCompleto = pause + nextStep;
                    ttsManager.initQueue(textoCompleto);
                }
                // Left reloads P15, the p screen with this number.
                Fragment frag = new P15();
                loadFragment(frag);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Hidden because this is the last exercise here; the finish path in onCountdownFinish
        // leads to MFinal instead.
        right.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Mirrored so the bar empties from the other side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created before the first timer starts and before any listener can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown over the whole series at 100 ms per tick. The product is int arithmetic:
        // 40 s gives 40000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Any raised flag cancels this instance and leaves timeRemaining unchanged.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GifImageView cuando el Fragment inicia
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GifImageView cuando el Fragment se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GifImageView cuando el Fragmento se pausa
        gifImageView.stopAnimation();
        // Backgrounding pauses the countdown, and only continuar clears isPaused again.
        isPaused = true;
    }

    /**
     * Reached when the last countdown hits zero without a flag stopping it. It sets the label to
     * the end text, stops the GIF and plays the whistle and speech if enabled. The end text
     * replaces a next-exercise name, since there is none, and then MFinal is loaded.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String end = getResources().getString(
                    R.string.end);
            ttsManager.initQueue(end);
        }
        Fragment frag = new MFinal();
        loadFragment(frag);
    }

    /**
     * Puts the given fragment in content_main in place of this one. It uses getActivity, so this
     * fragment must still be attached, and commit schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        // crear FM
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Iniciar transacción de Fragment
        FragmentTransaction ft = fm.beginTransaction();
        //Reemplazar frag
        ft.replace(R.id.content_main, fragment);
        // Cometer cambios
        ft.commit();
    }

}
