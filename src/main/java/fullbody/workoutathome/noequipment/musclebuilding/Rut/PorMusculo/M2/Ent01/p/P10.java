/*
 * Runs the rest countdown that leads into exercise 10 of the M2_1Activity routine. The pause
 * length and the exercise's name, description, GIF and video come from that activity's static
 * fields. onCreateView sets up five controls and starts a countdown of timePause seconds that
 * ticks every 100 ms, updating the timer text, the progress bar and timeRemaining. Pause, the info
 * panel, both arrows and onPause set isPaused; a running timer cancels itself on its next tick
 * when either flag is set. continuar starts a new timer from timeRemaining. A finished countdown
 * or an arrow press swaps this fragment out through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M10;

/**
 * A simple {@link Fragment} subclass.
 */
public class P10  extends Fragment {
    /**
     * Created in onCreateView after the click handlers are registered. The handlers only read it
     * when clicked, and by then it has been set.
     */
    private TTSManager ttsManager = null;
    /**
     * Stop flag that every countdown tick checks. It is set by pause, info, both arrows and
     * onPause, and only continuar clears it, so the countdown stays stopped after the fragment
     * returns until continuar is tapped.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by both arrows before they replace the fragment. continuar clears
     * it.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds. It is also the divisor in the progress formula, so it must not be
     * 0.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran while unpaused; continuar resumes from this
     * value. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;



    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;

    public P10() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // ejercicio09 is the previous exercise, spoken and opened by the left button. The 10
        // fields describe the exercise this rest period leads into.
        ejercicio0Name=M2_1Activity.ejercicio09;
        ejercicioName=M2_1Activity.ejercicio10;
        ejercicioDesc=M2_1Activity.desc10;
        ejercicioGif=M2_1Activity.gif10;
        ejercicioVideo=M2_1Activity.video10;

        TextView myAwesomeTextView = (TextView) view.findViewById(R.id.titulo);
        myAwesomeTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icon = (ImageView) view.findViewById(R.id.ejer10);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with the dark red color.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set on the layout params before the first layout pass.
        icon.getLayoutParams().height = 100;

        // Final copies that the anonymous info listener can capture.
        final String titulo=ejercicioName;
        final String desc=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;
        LinearLayout question_header = (LinearLayout) view.findViewById(R.id.info);
        question_header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Stops the countdown before the detail screen opens. When the user comes back,
                // onStart restarts only the GIF, so the timer waits for continuar.
                isPaused = true; // Marcar que el timer está pausado
                Intent j = new Intent(getContext(), DetailActCls.class);
                j.putExtra("titulo", titulo);
                j.putExtra("desc", desc);
                j.putExtra("gif", gif);
                j.putExtra("video", video);
                startActivity(j);
            }
        });



        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(M2_1Activity.timePause); // seconds

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so that the bar, which drains from full to empty, runs in the opposite
        // direction.
        progressBar.setRotation(180.0f);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total length in milliseconds; for example, 30 seconds gives 30000.
        long durationCounter = duration*1000;

        ImageView pauseButton = (ImageView) view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Only sets the flag. The running timer stops itself on its next tick, and
                // timeRemaining keeps the value continuar needs.
                isPaused = true; // Marcar que el timer está pausado
                // Realiza acciones cuando se haga pause el ejercicio

                if (sharedPref.getBoolean("voz",true)) {

                    String textoPausa = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(textoPausa);
                }

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Marcar que el timer está pausado
                // Stops the countdown before the replacement, so no later tick writes to this
                // fragment's views.
                isCanceled = true;
                // Realiza acciones cuando se haga click en el botón "Izquierda"

                if (sharedPref.getBoolean("voz",true)) {
                    String textoEjercicio = ejercicio0Name;
                    ttsManager.initQueue(textoEjercicio);
                }

                // Mostrar el nuevo fragmento
                loadFragment(new M9());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Marcar que el timer está pausado
                // Right announces the upcoming exercise and loads M10, which is also where a
                // finished countdown leads.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String textoEjercicio = ejercicioName;
                    ttsManager.initQueue(textoEjercicio);
                }

                // Mostrar el nuevo fragmento
                loadFragment(new M10());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true)) {

                    String textoPausa = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(textoPausa);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before start(); otherwise the new timer's first tick
                // would see them and cancel itself.
                isPaused = false;

                isCanceled = false;
                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            textView.setText("" + millisUntilFinished / 1000);

                            // Percent of the pause left. With duration 30 and 15000 ms left, this
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // Unlike the first timer's onFinish, this goes straight to M10. It plays no
                    // whistle, speaks no name and does not reset the progress bar.
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built. Each tick checks the shared flags, so pausing needs
        // no reference to this timer.
        new CountDownTimer(durationCounter, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, rounded down: 14999 ms shows as 14.
                    textView.setText("" + millisUntilFinished / 1000);

                    // Same formula as the resumed timer. The first tick gives about 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }


            }

            public void onFinish() {
                // Both sound preferences count as on when they have never been saved.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    String textoEjercicio = ejercicioName;
                    ttsManager.initQueue(textoEjercicio);
                }
                // Reset the progress bar to 0
                progressBar.setProgress(0);
// Push de la siguiente vista - clase
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the animation restarts here; the countdown resumes only through continuar.
        gifImageView.startAnimation(); // Reanudar la reproducción de la animación
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Método llamado cuando el fragmento es pausado
        gifImageView.stopAnimation();
        // Also stops the countdown, so leaving the screen freezes timeRemaining.
        isPaused = true;
    }
    // Método para reemplazar el fragmento actual con uno nuevo
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, because getActivity() is dereferenced. The transaction
        // replaces whatever is in content_main and is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // R.id.content_main es el ID del contenedor donde se cargará el fragmento
        transaction.commit();
    }
}
