/*
 * Runs one timed exercise screen for the Ent07 workout, using the fifteenth set of exercise fields
 * from Ent07Activity. onCreateView binds the title, GIF and detail link, then starts a countdown
 * of timeSerie seconds whose ticks refresh a seconds label and a progress bar and record the time
 * left in timeRemaining. The isPaused and isCanceled flags are shared by every timer and button:
 * pause, info, left and onPause set them, and a running timer cancels itself on its next tick.
 * Continue starts a fresh timer from timeRemaining. A finished countdown announces the end and
 * hands over to MFinal, while the left button opens P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p.P15;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Length of one set in seconds, parsed from Ent07Activity.timeSerie. Every tick divides by
     * duration * 10, so it must be non-zero.
     */
    private int duration;
    String ejercicio, desc, gif, video;
    /**
     * Set by pause, info, left and onPause. A running timer reads it on each tick and cancels
     * itself, so the stop takes effect on the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button, together with isPaused, just before leaving this screen.
     * Continue clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display. Continue restarts from this
     * value, so it stays 0 if no tick has updated it yet.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The static fields are read once here, so later changes to them in Ent07Activity do not
        // reach this screen.
        ejercicio = Ent07Activity.ejercicio15; desc = Ent07Activity.desc15; gif = Ent07Activity.gif15; video = Ent07Activity.video15;
        TextView textTitle = view.findViewById(R.id.titulo);
        textTitle.setText(ejercicio);

        // Inicializar el gifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the view. Playback is then driven by the startAnimation
        // and stopAnimation calls in the listeners and lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);

        //texto para la ventana de detalle
        String titu = ejercicio, des = desc, g = gif, v = video;
        //Mostrar ejercicio a realizar - indicador
        ImageView imageInd = (ImageView) view.findViewById(R.id.ejer15);
        // Marks this exercise's slot (ejer15) in the indicator row with ic_tool_8.
        imageInd.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageInd.getLayoutParams();
        // LayoutParams heights are in pixels. The existing params object is changed in place.
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses this one: the GIF stops and isPaused makes the running
        // timer cancel on its next tick, so the user must press continue on return. The extras
        // come from the locals captured above.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        // The "voz" key gates every spoken prompt and "pito" gates the whistle. Each getBoolean
        // call below defaults to true, so both are on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //CONTADOR
        duration = Integer.parseInt(Ent07Activity.timeSerie); //segundos
        // Iniciar el temporizador del botón
        ImageView buttonStart = view.findViewById(R.id.continuar);
        // Resumes with a new timer from timeRemaining instead of restarting the old one. The flags
        // are cleared first so the new timer's first tick does not cancel it. Example: paused at
        // 12,400 ms with duration 30, the label shows 12 and the bar 41.
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la animación al hacer clic en el botón
                gifImageView.startAnimation();
                // Iniciar el temporizador
                isPaused = false;
                isCanceled = false;
                long timeRemainingMillis = timeRemaining;
                new CountDownTimer(timeRemainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Finalizar el temporizador si isPaused o isCanceled son verdaderos
                            cancel();
                        } else {
                            // Actualizar el progreso del temporizador y el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining milliseconds onto 100 down to 0. With duration 30 the
                            // divisor is 300, so 30,000 ms gives 100 and 15,000 ms gives 50.
                            // Integer division rounds down.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Keeps the last displayed value so continue can resume from it.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is assigned later in onCreateView, but a click can only arrive after
                // that method has returned.
                if (sharedPref.getBoolean("voz", true)) {
                    String now = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(now);
                }
            }
        });

        // Define el botón de pausa
        ImageView pause = view.findViewById(R.id.pausa);
        // Only stops the GIF, speaks the cue and sets isPaused. The timer stops on its next tick,
        // and timeRemaining keeps the value continue will use.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String now = getResources().getString(R.string.sn_pause);;
                    ttsManager.initQueue(now);
                }
                isPaused = true;
            }
        });

        // Define el botón izquierdo
        ImageView buttonLeft = view.findViewById(R.id.left);
        // Sets isCanceled as well as isPaused, so the running timer cancels on its next tick. It
        // then speaks the pausa text followed by this exercise's name and replaces this fragment
        // with P15.
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String now = getResources().getString(R.string.pausa);
                    String namex = ejercicio;
                    ttsManager.initQueue(now + namex);
                }
                P15 fragment = new P15();
                loadFragment(fragment);
            }
        });

        // Define el botón derecho
        ImageView buttonRight = view.findViewById(R.id.right);
        // Hidden on this screen, so a finished countdown into MFinal is the only way forward.
        buttonRight.setVisibility(View.GONE);

        // Bound before the first timer starts below, because its ticks write to progressBar and
        // textView.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, which flips the direction in which the bar drains as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Inicializar la duración del temporizador a partir de un dato externo
        int durationInMillis = duration * 1000; // Convertir segundos a milisegundos
        // The first countdown starts as soon as the view is built, without waiting for continue.
        // Example: timeSerie "30" gives 30,000 ms counted down in 100 ms ticks.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Finalizar el temporizador si isPaused o isCanceled son verdaderos
                    cancel();
                }else { // Actualizar el progreso del temporizador y el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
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

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts again, even while the timer is paused.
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
        // Leaving the screen pauses the workout: the running timer cancels on its next tick, and
        // only continue restarts it.
        isPaused = true;
    }

    /**
     * End step shared by both kinds of timer. It zeroes the bar, shows the end text, plays the
     * whistle if "pito" is on and speaks the end text if "voz" is on, then replaces this screen
     * with MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String now = getResources().getString(R.string.end);
            ttsManager.initQueue(now);
        }
        MFinal fragment = new MFinal();
        loadFragment(fragment);
    }

    /**
     * Swaps the given fragment into the host activity's content_main container with replace, so
     * this fragment is removed. The transaction is never added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
