/*
 * Runs the timed work screen for exercise 13 of the M6_5Activity routine. onCreateView reads the
 * exercise's title, description, GIF and video from that activity's static fields, wires the
 * buttons, and starts a countdown of timeSerie seconds that updates a label and a rotated progress
 * bar every 100 ms. Pausing only sets flags: the running timer sees them on its next tick and
 * cancels itself, leaving timeRemaining for the resume button to start a fresh timer from. When
 * the countdown ends, or the user taps next, the fragment announces the next exercise and replaces
 * itself with P14; tapping back replaces it with P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p.P14;

public class M13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, next and onPause, and cleared by continuar; every tick reads it,
     * so the current timer stops the next time it fires.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and next buttons, so that the timer of a fragment being replaced
     * cancels on its next tick instead of counting on.
     */
    private boolean isCanceled = false;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar starts its new timer from
     * this value, which stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Taken from M6_5Activity's static fields for exercise 13; ejercicioNext holds exercise 14's
     * name, which is spoken when moving on.
     */
    String desc, gif, ejercicio, video, ejercicioNext;

    public M13() {
        // Constructor vacío requerido para fragmentos
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerView, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, containerView, false);
        ejercicio = M6_5Activity.ejercicio13;
        desc = M6_5Activity.desc13;
        gif = M6_5Activity.gif13;
        video = M6_5Activity.video13;

        ejercicioNext = M6_5Activity.ejercicio14;






        ((TextView)(view.findViewById(R.id.titulo))).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by gif into the view; onStart and the buttons then start and
        // stop its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copied into locals so the info listener captures the values present when the view was
        // built.
        String titu = ejercicio;
        String des = desc;
        String gifurl = gif;
        String videourl = video;

        ImageView img = (ImageView)(view.findViewById(R.id.ejer13));
        img.setImageResource(R.drawable.ic_tool_8);
        // Establece el tamaño de la imagen en píxeles
        int size = 100;
        // Obtiene las dimensiones actuales de la imagen
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        // Establece la altura
        layoutParams.height = size;


        LinearLayout infoBtn = view.findViewById(R.id.info);
        // Opening the details screen pauses both the GIF and the countdown, so after returning the
        // user must tap continuar to resume.
        infoBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifurl);
                intent.putExtra("video", videourl);
                startActivity(intent);
            }
        });

        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // timeSerie must be a decimal integer string of seconds, otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(M6_5Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each resume builds a new timer from timeRemaining instead of restarting the old
                // one, which cancelled itself when it ticked with isPaused set.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        // Both flags are checked on every tick, so a pause or navigation takes
                        // effect on the next tick, up to 100 ms after the tap.
                        if (isPaused || isCanceled)
                        {
                            cancel(); // Cancelar el temporizador
                        }
                        else
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Dividing by duration*10 gives the share left in hundredths, e.g. 30
                            // s duration with 15400 ms left gives 15400/300 = 51.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                // Voice prompts are on unless the "voz" preference has been set to false; the same
                // check guards every spoken line in this class.
                if (sharedPref.getBoolean("voz", true)) {
                    String textText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textText);
                }

            }

        });

        // Configurar botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only raises isPaused; timeRemaining keeps the value from the last tick so
        // continuar can pick up from there.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textText);
                }
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        // Back: stops this countdown for good and replaces the screen with P13, first speaking the
        // pausa string followed by the current exercise name.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textText1 = getResources().getString(R.string.pausa);
                    String textText2 = ejercicio;
                    ttsManager.initQueue(textText1 + textText2);
                }

                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Next: abandons the rest of the countdown and loads P14 with the same announcement as a
        // normal finish, but with no whistle and no progress reset.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textText1 = getResources().getString(R.string.pausa);
                    String textText2 = ejercicioNext;
                    ttsManager.initQueue(textText1 + textText2);
                }

                loadFragment(new P14());
            }
        });

        // These views must be assigned before the first timer starts below, because its ticks
        // write to them; the 180-degree rotation makes the bar shrink toward the opposite side
        // from its unrotated layout.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // The listeners above use ttsManager only once they are clicked, which cannot happen
        // before onCreateView returns, so creating it here is early enough.
        ttsManager.init(getContext());

        // Convertir tiempo de entrenamiento a milisegundos

        int time = 1000 * duration;

        // Main countdown of duration*1000 ms ticking every 100 ms; with timeSerie "30" it runs
        // 30000 ms, the label shows whole seconds (15400 ms shows 15) and the bar falls from
        // 30000/300 = 100 toward 0.
        new CountDownTimer(time, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled)
                {
                    cancel(); // Cancelar el temporizador
                }
                else
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    /**
     * Restarts only the GIF; the countdown stays stopped after onPause, so the user resumes it
     * with continuar.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Leaving the foreground raises isPaused so the countdown cancels itself on its next tick
     * rather than running in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Runs from either timer's onFinish: zeroes the bar, whistles if the "pito" preference is not
     * false, announces the next exercise, then moves to P14.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        // Reproducir sonido de pito
        if (sharedPref.getBoolean("pito", true))
        {
            SoundPool.playWhistle(getContext());
        }

        // Anunciar el próximo ejercicio

        if (sharedPref.getBoolean("voz", true)) {
            String textText1 = getResources().getString(R.string.pausa);
            String textText2 = ejercicioNext;
            ttsManager.initQueue(textText1 + textText2);
        }

        loadFragment(new P14());
    }

    /**
     * Swaps the fragment in the host activity's content_main container; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento actual por el nuevo
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
