/*
 * Runs the timed interval for exercise 15. It reads no following exercise and hides the right
 * button. timeSerie seconds count down on an upside-down progress bar and a seconds label. Pause
 * and resume only set isPaused and isCanceled, which each 100 ms tick checks before the timer
 * cancels itself, and timeRemaining lets the continue button restart from the last tick. The left
 * button leaves for P15 and announces the current exercise; at the end the fragment shows and
 * speaks the end text and replaces itself with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.Hiit06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.p.P15;

public class M15 extends Fragment {
    /**
     * Interval length in seconds from Hiit06Act.timeSerie; it also sets the progress scale used in
     * onTick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; once true, the timer cancels itself within 100 ms. The pause, info
     * and left buttons and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button before leaving for P15; the continue button clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, and the length of the timer the continue button starts;
     * it is 0 until the first tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    String ejercicio, desc, gif;
    String video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Obtener los datos del ejercicio

        ejercicio = Hiit06Act.ejercicio15;
        desc = Hiit06Act.desc15;
        gif = Hiit06Act.gif15;
        video = Hiit06Act.video15;

        // Configurar vistas
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values captured by the info listener and handed to DetailActCls as the titulo, desc, gif
        // and video extras.
        final String titulo = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String vid2 = video;

        ImageView imagen = view.findViewById(R.id.ejer15);
        // Marks slot ejer15 with the ic_tool_8 icon and sets its height to 100 pixels before the
        // first layout pass.
        imagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // The detail screen pauses the countdown too, so returning from it leaves the
                // timer stopped until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", vid2);
                startActivity(intent);
            }
        });

        // Obtener las preferencias de sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración del temporizador
        duration = Integer.parseInt(Hiit06Act.timeSerie);

        // Configurar botones
        ImageView btnStart = view.findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Iniciar un nuevo temporizador con el tiempo restante
                long millisInFuture = timeRemaining;
                // Starts a fresh timer from timeRemaining rather than restarting the old one,
                // which cancels itself on a tick that sees the flags. Example: 8,300 ms left gives
                // an 8,300 ms timer.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Actualizar la barra de progreso y el temporizador
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the interval left, since duration*10 is one hundredth of the
                        // full length in ms. Example: duration 20 gives a divisor of 200, so
                        // 20,000 ms left shows 100 and 5,000 ms shows 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice cues play unless the voz preference is set to false; a missing key counts
                // as on.
                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar la reanudación por voz
                    final String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);

                }
            }
        });

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar la pausa por voz
                    final String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);

                }

                isPaused = true;
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop the running timer at its next tick before P15 replaces this
                // fragment.
                isPaused = true;
                isCanceled = true; // cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar la pausa y el ejercicio actual
                    String message = getResources().getString(R.string.pausa);
                    // Unlike the right button in the other interval fragments, this speaks the
                    // current exercise name after the pausa text.
                    String valor = ejercicio;
                    ttsManager.initQueue(message + valor);

                }

                Fragment fragment = new P15();
                loadFragment(fragment);


            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        // No next exercise is read here, so the right button is removed from the layout rather
        // than given a listener.
        btnRight.setVisibility(View.GONE);


        // Configurar la barra de progreso y el temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // Upside down, so the bar empties in the opposite direction as progress falls.
        progressBar.setRotation(180); // Rotar la barra de progreso
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        // Created after the listeners are attached; they use it only on click, when it already
        // exists.
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long millisInFuture = duration * 1000;
        // First countdown: duration seconds in ms with a 100 ms tick. It starts as soon as the
        // view is created, before onStart.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Actualizar la barra de progreso y el temporizador
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        // Stops the countdown at its next tick whenever the fragment pauses; only the continue
        // button clears this.
        isPaused = true;
    }


    /**
     * Reached when a countdown runs out. It zeroes the bar, shows the end text in place of the
     * seconds and stops the GIF. The whistle plays if pito is on and the end text is spoken if voz
     * is on, then MFinal replaces this fragment.
     */
    private void onCountdownFinish() {
        // Poner la barra de progreso a cero
        progressBar.setProgress(0);
        // The label now shows the end text instead of a seconds count.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el silbato
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            // Anunciar el final por voz
            String message = getResources().getString(R.string.end);
            ttsManager.initQueue(message);

        }

        Fragment fragment = new MFinal();
        loadFragment(fragment);


    }

    /**
     * Replaces the content in the activity's content_main container; with no back-stack entry, the
     * back key cannot return here. The fragment must still be attached for getActivity() to be
     * non-null.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
