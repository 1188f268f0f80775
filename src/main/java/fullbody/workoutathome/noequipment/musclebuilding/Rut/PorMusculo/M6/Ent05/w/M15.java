/*
 * Runs the timed work screen for exercise 15, the last exercise of the M6_5Activity routine.
 * onCreateView loads the exercise's data from the activity's static fields, hides the next button,
 * wires the others and starts a timeSerie-second countdown that updates a label and a rotated
 * progress bar every 100 ms. Pause, info, back and onPause set flags that make the running timer
 * cancel itself on its next tick, and continuar restarts from the saved timeRemaining. When the
 * countdown ends the screen shows and speaks the end string and moves to MFinal; back reloads P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.exercise.MFinal;

public class M15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, back and onPause, cleared by continuar; any timer ticking while it is
     * set cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back button here, because the next button is hidden, so finishing the
     * countdown is the only path to MFinal.
     */
    private boolean isCanceled = false;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left as of the last unpaused tick, used as the starting point when continuar
     * builds a new timer; 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Filled from exercise 15's static fields; there is no next-exercise name, since the finish
     * announcement uses the end string.
     */
    String desc, gif, ejercicio, video;

    public M15() {
        // Constructor vacío requerido para fragmentos
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerView, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, containerView, false);
        ejercicio = M6_5Activity.ejercicio15;
        desc = M6_5Activity.desc15;
        gif = M6_5Activity.gif15;
        video = M6_5Activity.video15;


        ((TextView)(view.findViewById(R.id.titulo))).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the exercise GIF into the view; the lifecycle methods and buttons then start
        // and stop its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured as locals so the info listener passes the values present at view creation.
        String titu = ejercicio;
        String des = desc;
        String gifurl = gif;
        String videourl = video;

        ImageView img = (ImageView)(view.findViewById(R.id.ejer15));
        img.setImageResource(R.drawable.ic_tool_8);
        // Establece el tamaño de la imagen en píxeles
        int size = 100;
        // Obtiene las dimensiones actuales de la imagen
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        // Establece la altura
        layoutParams.height = size;


        LinearLayout infoBtn = view.findViewById(R.id.info);
        // Opening the details screen pauses the GIF and the countdown; continuar is needed to
        // resume.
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



        // timeSerie has to parse as a whole number of seconds, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(M6_5Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer from timeRemaining stands in for the one that cancelled itself on
                // seeing isPaused.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled)
                        {
                            cancel(); // Cancelar el temporizador
                        }
                        else
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining fraction in hundredths, e.g. 20 s with 5000 ms left gives
                            // 5000/200 = 25.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                // Voice lines play unless the "voz" preference is false; the same guard covers
                // every spoken line in this class.
                if (sharedPref.getBoolean("voz", true)) {
                    String textText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textText);
                }

            }

        });

        // Configurar botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Raising isPaused halts the timer at its next tick, while timeRemaining keeps the last
        // value for continuar.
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
        // Back: stops this countdown and reloads P15, announcing the pausa string with this
        // exercise's name.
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
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
                // With the next button gone there is no skip path, so MFinal is reached only when
                // a countdown finishes.
                right.setVisibility(View.GONE); // Oculta el botón porque es el último ejercicio


        // Assigned before the first timer starts so its ticks have views to update; the rotation
        // makes the bar shrink toward the opposite side from its unrotated layout.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // No listener can fire before onCreateView returns, so creating the speech manager after
        // they are attached still precedes any use.
        ttsManager.init(getContext());

        // Convertir tiempo de entrenamiento a milisegundos
        int time = 1000 * duration;

        // Initial countdown of duration*1000 ms with 100 ms ticks; timeSerie "20" gives 20000 ms,
        // the label shows 5 at 5000 ms left, and the bar starts at 20000/200 = 100.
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
     * Restarts the GIF only; a countdown stopped by onPause stays stopped until continuar.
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
     * Raising isPaused makes the countdown cancel at its next tick once the fragment leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Runs from a timer's onFinish and closes the routine: clears the bar, shows the end text and
     * freezes the GIF before the whistle and the spoken end string.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // The same end string resource is shown here and spoken below.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Reproducir sonido de pito
        if (sharedPref.getBoolean("pito", true))
        {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textText = getResources().getString(R.string.end);
            ttsManager.initQueue(textText);
        }

        // Hands off to MFinal instead of another exercise screen, since this is the last exercise.
        loadFragment(new MFinal());
    }

    /**
     * Places the given fragment in the host activity's content_main container; getActivity() must
     * be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento actual por el nuevo
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
