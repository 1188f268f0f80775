/*
 * Runs one timed exercise screen. It reads the tenth exercise's name, description, GIF and video
 * from static fields of Dia06ActTime, shows the title and the animated GIF, and starts a countdown
 * of timeSerie seconds while the view is being built. Each tick writes the remaining seconds and a
 * progress value and saves the remaining milliseconds in timeRemaining. Pausing works through the
 * shared isPaused and isCanceled flags: a running timer checks them on every tick and cancels
 * itself, and the resume button starts a fresh timer from timeRemaining. When the countdown ends,
 * the screen may whistle and speak the next exercise's name, then replaces itself with P11; the
 * right arrow does the same without the whistle, and the left arrow loads P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M10 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Assigned in onCreateView after the listeners are attached, but before the initial timer
     * starts and before any click can arrive, so every initQueue call finds it set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read on every tick. Once it is true, the next tick cancels that timer, so the countdown
     * stops within one tick rather than at once. Pause, info, both arrows and onPause set it; only
     * the resume button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows, together with isPaused, so the timer still running after this
     * fragment is replaced cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which the resume button uses as the start of
     * its new timer. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Series length in whole seconds, parsed from the Dia06ActTime.timeSerie string; parseInt
     * throws NumberFormatException if that string is not an integer. It is also the base of the
     * progress divisor.
     */
    private int duration;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Index 10 is this screen and index 11 is the following exercise, whose name is spoken
        // when the screen finishes or is skipped.
        ejercicio = Dia06ActTime.ejercicio10;
        desc = Dia06ActTime.desc10;
        gif = Dia06ActTime.gif10;
        video = Dia06ActTime.video10;
        ejercicioNext = Dia06ActTime.ejercicio11;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these locals, so the detail screen receives the values read
        // when the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView img_ejercicio = (ImageView) view.findViewById(R.id.ejer10);
        img_ejercicio.setImageResource(R.drawable.ic_tool_8);
// to set its height in pixels
        img_ejercicio.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen stops the GIF and sets isPaused. The countdown then
                // halts on its next tick and stays halted after the user returns, until resume is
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


        // Obtiene las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Duración de la serie en segundos
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView btnWeiter = (ImageView) view.findViewById(R.id.continuar);
        btnWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is built on each press, starting from the milliseconds saved by the
                // last tick; the stopped timer is never reused.
                CountDownTimer countdown = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // sets remaining time in seconds
                            // The divisor uses the full duration, not the time left at resume, so
                            // the bar continues from the value where it stopped.
                            int progress = (int) ((millisUntilFinished / (duration * 10))); // calculate progress
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countdown.start();

                // Leer las preferencias almacenadas para ver si activo el texto a voz
                // Get boolean option from shared preferences
                boolean showTts = sharedPref.getBoolean("voz", true);

                // The "voz" preference defaults to true, so the resume string is spoken unless the
                // user has turned speech off.
                if (showTts) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        // Cuando pulso el botón con el icono de pausa
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Código para pausar la cuenta regresiva
                gifImageView.stopAnimation();

                // Leer las preferencias almacenadas para ver si activo el texto a voz
                // Get boolean option from shared preferences
                boolean showTts = sharedPref.getBoolean("voz", true);

                if (showTts) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // The timer is not cancelled here; it runs until its next tick sees this flag.
                isPaused = true;
            }
        });

        // Cuando pulso el botón con el icono de ejercicio anterior
        ImageView ejercicioAnterior = (ImageView) view.findViewById(R.id.left);
        ejercicioAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets both flags so the current timer stops on its next tick, then announces
                // pausa followed by this exercise's own name and loads P10.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }

                loadFragment(new P10());
            }
        });

        // Cuando pulso el botón con el icono de ejercicio siguiente
        ImageView ejercicioSiguiente = (ImageView) view.findViewById(R.id.right);
        ejercicioSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the left arrow but announces the next exercise and loads P11, the same
                // target onCountdownFinish uses, without the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P11());
            }
        });

        // Looked up before the initial timer starts, because its first tick writes to both views.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so as the value falls the filled part shrinks
        // toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Cuenta regresiva que se reproduce cuando se muestra el fragment
        long millisInFuture = duration * 1000;

        // Starts counting during onCreateView, before onStart runs, from duration times 1000
        // milliseconds; for example, 30 seconds gives 30000.
        CountDownTimer countdown = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // sets remaining time in seconds
                    // Integer division scales the remaining time to the range 100 to 0. With a
                    // duration of 30 the divisor is 300, so 30000 ms gives 100, 15000 gives 50 and
                    // 299 gives 0.
                    int progress = (int) ((millisUntilFinished / (duration * 10))); // calculate progress
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countdown.start();


        return view;
    }

    // Cuando el fragment se vuelve visible, inicia la animación
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. It does not clear the isPaused flag set by onPause, so the
        // countdown stays stopped until resume is pressed.
        gifImageView.startAnimation();
    }

    // Cuando el fragment se oculta, detiene la animación
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Cuando el fragment se pausa, detiene la animación
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the shared flag rather than by
        // holding a reference to the timer.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Clears the bar before navigating, whatever value the last tick showed.
        progressBar.setProgress(0);

        // The "pito" preference also defaults to true; this is the only place the whistle plays.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // Speaks pausa followed by the next exercise's name before P11 replaces this fragment.
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        loadFragment(new P11());
    }

    /**
     * Swaps the host activity's content_main container. It calls getActivity() directly, so the
     * fragment must still be attached. commit() schedules the change rather than applying it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        // Realiza una transacción para reemplazar el contenido actual con el nuevo fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
