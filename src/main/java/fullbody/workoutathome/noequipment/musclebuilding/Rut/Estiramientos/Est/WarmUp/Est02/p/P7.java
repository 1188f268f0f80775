package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w.M7;

public class P7 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Countdown length in whole seconds, parsed from WaEnt02.timePause. Both timers also use it to
     * turn the remaining milliseconds into a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Each tick of the live timer checks this flag. Only the continue button sets it back to
     * false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Agregamos una variable para controlar si se canceló el ContadorProgreso
    /**
     * After a pause this keeps the value from the last unpaused tick, so it can be up to one 100
     * ms interval behind.
     */
    private long timeRemaining = 0; // Guardamos el tiempo restante para reanudar el ContadorProgreso
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the 06 entry, which is spoken when the left arrow is tapped before M6 is loaded.
     */
    String ejercicio0Name;

    public P7() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from WaEnt02 once, when the view is created. Later changes to those static fields
        // do not reach this view.
        ejercicio0Name = WaEnt02.ejercicio06;
        ejercicioName = WaEnt02.ejercicio07;
        ejercicioDesc = WaEnt02.desc07;
        ejercicioGif = WaEnt02.gif07;
        ejercicioVideo = WaEnt02.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer7 slot in the shared layout with the red-tinted icon. The height of 100 is
        // in pixels.
        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture them. They are passed as extras
        // to DetailActCls.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // MOSTRAR POP UP CON DESCRIPCION
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown. On return, onStart resumes
                // only the GIF, and the timer stays paused until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        final TextView descanso = view.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        // VARIABLE CON DATOS DE VOZ, MUSICA, CUENTA ATRAS, ETC...
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(WaEnt02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills from the side opposite its default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // PARA LA VOZ
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total length in milliseconds, for example a timePause of "20" gives 20000.
        long mMilisInFuture = duration * 1000;

        // OPCION PAUSAR =============================================================================
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag takes effect on the timer's next tick, at most 100 ms later. The value
                // saved in timeRemaining from that tick is where continue picks up.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtPausa);
                }
            }
        });

        // FLECHA PARA EL EJERCICIO ANTERIOR =======================================================
        final ImageView prevEjercicio = view.findViewById(R.id.left);
        prevEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well stops the running timer at its next tick. This keeps
                // its onFinish from later loading M7 over the M6 chosen here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtEjercicio0Name = ejercicio0Name;
                    ttsManager.initQueue(txtEjercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        // FLECHA PARA EL EJERCICIO SIGUIENTE =======================================================
        final ImageView nextEjercicio = view.findViewById(R.id.right);
        nextEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtEjercicioName = ejercicioName;
                    // Speaks the same name that is shown in the title, then hands over to M7.
                    ttsManager.initQueue(txtEjercicioName);
                }
                loadFragment(new M7());
            }
        });

        // OPCION CONTINUAR =========================================================================
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue works even if no pause happened. It clears both flags before starting
                // the new timer, so that timer does not cancel on its first tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String txtWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingMillis = timeRemaining;
                long intervalMillis = 100;
                // A new timer that starts from the saved time rather than from the full duration.
                // It ticks every 100 ms like the main one.
                new CountDownTimer(remainingMillis, intervalMillis) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si el ContadorProgreso fue pausado o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 8000 ms left: 8000 / 200 = 40, meaning 40% of
                            // the time remains.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // This finish path loads M7 directly, with no whistle, no spoken name and
                        // no reset of the bar.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Main countdown, started as soon as the view is built. The text shows whole seconds left,
        // truncated, so 4999 ms is shown as 4.
        new CountDownTimer(mMilisInFuture, 100) {
            @Override
            public void onTick(long mMilisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(mMilisUntilFinished / 1000));
                    // Gives the percentage of time left on a 0–100 scale. For example, with
                    // duration 20, the first tick near 20000 ms gives 100.
                    int progress = (int) (mMilisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = mMilisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences both count as on when they have never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String txtEjercicioName = ejercicioName;
                    ttsManager.initQueue(txtEjercicioName);
                }
                // Empties the bar before the hand-off, since the last tick can leave it slightly
                // above zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. If onPause had set isPaused, the countdown stays stopped until
        // continue is tapped.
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
        // Pausing here makes the running timer cancel itself on its next tick once the fragment
        // leaves the foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container with the given fragment.
     * The fragment must still be attached, because getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement on the main thread instead of running it right away.
        transaction.commit();
    }
}
