/*
 * Shows one timed exercise whose title, description, GIF and video come from the number-13 static
 * fields of Dia14. It counts down Dia14.timeSerie seconds on a text view and a progress bar, then
 * replaces itself with a new P14. The isPaused and isCanceled flags are shared by every timer this
 * fragment starts. Each tick checks them and cancels its timer when either is set, and unpaused
 * ticks store the time left in timeRemaining. Pause, info, onPause and the two arrows only raise
 * flags, while continue clears them and starts a new timer from timeRemaining. Speech and the
 * whistle run unless the voz or pito preferences are stored as false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P14;

public class M13 extends Fragment {

    /**
     * Copied from Dia14 in onCreateView; the first four are shown here and also sent to the detail
     * screen as extras.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Spoken after the pausa string by the right arrow and when the countdown ends.
     */
    String ejercicioNext;

    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Series length in seconds, parsed with Integer.parseInt, so timeSerie must be a plain
     * integer. It is the divisor in the progress formula, so it must also be positive.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Created near the end of onCreateView. The listeners read this field only when clicked, which
     * is after setup has finished.
     */
    private TTSManager ttsManager = null;
    /**
     * Read on each tick of every timer started here; when true, the running timer cancels itself
     * at its next tick. Only continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrows, just before the fragment is replaced. It stops a timer in the
     * same way as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue starts its new timer from this value.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The Dia14 fields are read only once, so they must hold entry 13 before this view is
        // created.
        ejercicio = Dia14.ejercicio13;
        desc = Dia14.desc13;
        gif = Dia14.gif13;
        video = Dia14.video13;

        ejercicioNext = Dia14.ejercicio14;

        // Configurar título del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Inicializar GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies, so that the anonymous info listener can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView bodyPart = view.findViewById(R.id.ejer13);

        bodyPart.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = bodyPart.getLayoutParams();
        // Writes 100 pixels into the icon's existing layout params object.
        params.height = 100; // Establecer la altura en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details also pauses the countdown. The user must press continue
                // afterwards to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener tiempo de duración de la serie
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming builds a new timer from timeRemaining with 100 ms ticks instead of
                // restarting the cancelled one. The count therefore picks up where the last
                // unpaused tick left it.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the whole series still left. With duration 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            int progressValue = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Defaults to true, so speech stays on unless voz was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String readyMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(readyMessage);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String readyMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(readyMessage);
                }
                // Only the flag is set here. The timer stops itself at its next tick, about 100 ms
                // later.
                isPaused = true;
            }
        });

        // Configurar botones de navegación
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up so that the running timer cancels itself instead of finishing
                // after the fragment has been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String readyMessage = getResources().getString(R.string.pausa);
                    // The left arrow announces this exercise's own name, whereas the right arrow
                    // announces the next one.
                    ttsManager.initQueue(readyMessage + ejercicio);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String readyMessage = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(readyMessage + ejercicioNext);
                }
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn mirrored as it drains from 100 toward 0.
        progressBar.setRotation(180);

        // Inicializar el TextView para el temporizador
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar temporizador
        new CountDownTimer(duration * 1000, 100) {
            // This first timer runs the whole series, duration * 1000 ms. The display uses integer
            // seconds, so 14999 ms shows 14.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // onFinish checks no flag; it hands over to onCountdownFinish directly.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown paused by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // This is the same hand-off as the right arrow: a whistle, then pausa plus the next name,
        // then P14. No flags are raised, because this timer has already ended.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Reproducir TTS
        if (sharedPref.getBoolean("voz", true)) {
            String readyMessage = getResources().getString(R.string.pausa);
            ttsManager.initQueue(readyMessage + ejercicioNext);
        }
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is only non-null while the fragment is attached, so this must run then.
        // The replacement in content_main is scheduled by commit rather than applied at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
