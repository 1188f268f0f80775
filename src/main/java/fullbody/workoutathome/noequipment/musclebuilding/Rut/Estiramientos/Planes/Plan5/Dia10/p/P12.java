/*
 * Shows a countdown rest screen before the twelfth exercise of Dia10. The view is filled from
 * static fields of Dia10. A CountDownTimer of Dia10.timePause seconds then updates a seconds label
 * and a progress bar every 100 ms, and when it ends it whistles, speaks the exercise name and
 * replaces this fragment with M12. The info, pause, previous and next buttons set the shared
 * isPaused and isCanceled flags, and each running timer reads them on every tick to cancel itself.
 * Continue starts a fresh timer from timeRemaining, the last remainder a live tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M12;

public class P12 extends Fragment {
    private SharedPreferences sharedPref;

    /**
     * Whole countdown length in seconds, parsed from Dia10.timePause. It is also the divisor that
     * turns remaining milliseconds into a progress value, so it must be above zero.
     */
    private int duration;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    public P12() {}
    /**
     * Read by every timer tick; once it is true, the ticking timer cancels itself. Setting it is
     * how pause, info, navigation and onPause stop the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons and cleared by continue; ticks treat it the same
     * as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue restarts from this value,
     * and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    // Diá: Ejercicios
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name (ejercicio11), spoken when the left
        // button goes back. The other four fields describe exercise 12, the one this rest leads
        // to.
        ejercicio0Name = Dia10.ejercicio11;
        ejercicioName = Dia10.ejercicio12;
        ejercicioDesc = Dia10.desc12;
        ejercicioGif = Dia10.gif12;
        ejercicioVideo = Dia10.video12;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        // GifImageView con Glide
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the ejercicioGif string. Its animation is started and stopped
        // by onStart, onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Icono ejercicio
        ImageView icon = view.findViewById(R.id.ejer12);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        // The height is in pixels and is changed before the view is returned and laid out, so the
        // first layout pass uses it.
        layoutParams.height = 100;

        // Final copies, so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stop GifImageView
                gifImageView.stopAnimation();
                // Pause ejercicio
                isPaused = true;
                // Nueva Activity con Info
                Intent showDetailActivity = new Intent(getContext(), DetailActCls.class);
                // The detail screen receives the exercise through these four string extras.
                showDetailActivity.putExtra("titulo", titu);
                showDetailActivity.putExtra("desc", des);
                showDetailActivity.putExtra("gif", g);
                showDetailActivity.putExtra("video", v);
                // The countdown is only paused here, not restarted, so on return the user must
                // press continue to resume it.
                startActivity(showDetailActivity);
            }
        });

        // Cuenta regresiva
        TextView contador = view.findViewById(R.id.textPausa);
        contador.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so the shrinking fill empties toward the
        // opposite side.
        progressBar.setRotation((float) 180.0);
        textView = view.findViewById(R.id.timer);
        // TTS
        ttsManager = new TTSManager();
        // Each view creates its own TTS helper, and every spoken prompt below goes through
        // initQueue on this instance.
        ttsManager.init(getContext());
        // Timer progress bar
        int t = 1000 * duration;

        // Pause Ejercicio
        ImageView iconPause = view.findViewById(R.id.pausa);
        iconPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause GifImageView
                gifImageView.stopAnimation();
                // Pause Ejercicio
                isPaused = true;

                // The "voz" preference defaults to true, so speech stays on unless the user turned
                // it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String saying = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(saying);
                }
            }
        });

        // Left: Ejercicio Anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel Ejercicio
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of reaching onFinish later.
                isCanceled = true;
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String leftEjercicio = ejercicio0Name ;
                    ttsManager.initQueue(leftEjercicio);
                }

                // Going back loads M11 in place of this fragment.
                loadFragment(new M11());
            }
        });

        // Right: Siguiente Ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel Ejercicio
                isPaused = true;
                isCanceled = true;
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String rightEjercicio = ejercicioName ;
                    ttsManager.initQueue(rightEjercicio);
                }

                // Skipping ahead goes straight to M12, the same target the countdown reaches when
                // it finishes.
                loadFragment(new M12());
            }
        });


        // Continuar mismo Ejercicio
        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String saying =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(saying);
                }
                // Start GifImageView
                gifImageView.startAnimation();
                // Continuar ejercicio
                isPaused = false;
                // Clearing both flags is what lets the new timer's ticks update the screen.
                isCanceled = false;

                // Resumes from the stored remainder. For example, paused with 12400 ms left, the
                // new timer runs 12400 ms and the label first shows 12.
                long tiempoRes = timeRemaining;

                new CountDownTimer(tiempoRes, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled by the full duration, not by the resumed length, so the bar
                            // continues from where it stopped.
                            int progressT = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progressT);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume loads M12 without the
                        // whistle, the spoken name or the progress reset.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });


        // Start
        new CountDownTimer(t, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks every 100 ms. The label shows whole seconds rounded down, so 2999 ms shows
                // 2. Remaining ms divided by duration*10 gives the share of the whole rest left:
                // with duration 30, 15000 ms left gives 15000 / 300 = 50.
                if (!isPaused && !isCanceled) {
                    // Display remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progresso barra
                    int progressT = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progressT);
                    // Saved on each live tick so continue can resume from here.
                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or cancelled timer stops itself here, because nothing else keeps a
                    // reference to cancel it.
                    this.cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is off; it defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String empiezaEjercicio = ejercicioName ;
                    ttsManager.initQueue(empiezaEjercicio);
                }

                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    // Método cargar siguiente ejercicio/pausa
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached to its activity. It swaps whatever is in
        // content_main for the given fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onStart() {
        // Restarts only the GIF animation; the countdown resumes only through the continue button.
        super.onStart();
        // start GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // GifImageView siempre paused al detener actividad
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // GifImageView siempre paused al pausar actividad
        gifImageView.stopAnimation();
        // Leaving the screen also pauses the countdown: the timer cancels itself on its next tick,
        // and timeRemaining keeps the value to resume from.
        isPaused = true;
    }

}
