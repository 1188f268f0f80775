/*
 * Runs the final timed exercise screen of this sequence: it shows PainEnt01's 15th exercise name
 * and GIF and counts down PainEnt01.timeSerie seconds on a readout and progress bar. On reaching
 * zero it shows and speaks the end text and opens MFinal. Stopping works by flags: handlers and
 * onPause set isPaused or isCanceled, each timer's onTick cancels its own timer when it sees one,
 * and timeRemaining lets the continue button start a new timer where the last one stopped. With no
 * next exercise, the forward arrow is hidden and no next name is kept.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.timer.MFinal;

public class M15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * No ejercicioNext here, since spoken cues on this screen name only this exercise or the end
     * text.
     */
    String gif, video, desc, ejercicio;

    private TTSManager ttsManager = null;
    /**
     * Checked on every tick of every timer; when either flag is true the timer cancels itself, so
     * the countdown stops within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left from the last running tick; continue starts a new timer from it. It is 0
     * until the first tick.
     */
    private long timeRemaining = 0;

    public M15() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


            // Fixed to exercise 15 of PainEnt01.
            ejercicio = PainEnt01.ejercicio15;
            desc = PainEnt01.desc15;
            gif = PainEnt01.gif15;
            video = PainEnt01.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        //---DESC--
        gifImageView = view.findViewById(R.id.gifImageView);
        // Añadir GIF a los GifImageViews
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener, so the detail activity gets the values held when the view
        // was created.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;
        // Sets the ejer15 view's drawable to ic_tool_8 and its height to 100 pixels; set before
        // the first layout, so the height applies when the view is first measured.
        ImageView i15 = view.findViewById(R.id.ejer15);
        i15.setImageResource(R.drawable.ic_tool_8);
        i15.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //stop animation
                gifImageView.stopAnimation();
                // The countdown cancels on its next tick, so time stops while the detail activity
                // is open until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        //ejercicio time
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds per set. Integer.parseInt throws NumberFormatException on a non-integer
        // string, and duration must be non-zero because duration * 10 divides in onTick.
        duration = Integer.parseInt(PainEnt01.timeSerie);

        //Buttons TIMER
        //---ContinuarAsignación-----
        ImageView button = view.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start animation
                gifImageView.startAnimation();
                // onClick del boton continuar

                // Resumir el temporizador
                isPaused = false;
                // Cleared so the new timer's ticks are not cancelled; the earlier timer has
                // already cancelled itself.
                isCanceled = false;

                // Resumir el temporizador a partir del tiempo restante
                long timeRemainingCopy = timeRemaining;
                // New timer from the saved value: pausing at 3300 ms left resumes at 3300, and the
                // readout shows 3.
                new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // 0-100 value for the time left: with duration 20, 20000 ms gives
                            // 20000 / 200 = 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            //logica pause
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si esta pausado o detenido
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken only while "voz" is not false.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView udo = view.findViewById(R.id.pausa);
        // Only the flag is set; the next tick cancels the timer and leaves timeRemaining at its
        // last value for continue.
        udo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //stop animation
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // onClick del boton pausa
                // Pausar el temporizador
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown at its next tick before this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicio);
                }
                // Back to P15, announcing this exercise's name.
                loadFragment(new P15());
            }
        });


        // Last exercise: there is no next one
        ImageView right = view.findViewById(R.id.right);
        // GONE removes the arrow from layout as well as from view, so this screen has no forward
        // navigation; only a finished countdown leads on.
        right.setVisibility(View.GONE);



        // Assigned before the first timer starts because onTick and onCountdownFinish write to
        // them; the rotation flips the bar's draining direction.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before any click or finish can queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración en milisegundos
        long millisInFuture = duration * 1000;
        // Intervalo de tiempo en milisegundos
        long countDownInterval = 100;


        // Counts down from duration * 1000 ms (20 s gives 20000) in 100 ms ticks, starting at view
        // creation.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    //logica pause
                    timeRemaining = millisUntilFinished;


                } else {
                    cancel(); // Cancelar el temporizador si está pausado o detenido
                }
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
        // Only the GIF restarts; a countdown halted by onPause waits for the continue button.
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
        // The flag stops the countdown on its next tick, just like the pause button.
        isPaused = true;
    }




    /**
     * Unlike the earlier screens, this one also shows the end text and stops the GIF before
     * whistling (unless "pito" is false) and speaking the end text (unless "voz" is false).
     */
    private void onCountdownFinish() {
        // Actualizar la interfaz de usuario después de que finalice la cuenta regresiva
        progressBar.setProgress(0);
        // The end text replaces the seconds readout, which would otherwise keep the last tick's
        // value.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources res = getResources();
            String text = res.getString(R.string.end);
            ttsManager.initQueue(text);
        }

        // Leaves the exercise screens for MFinal.
        loadFragment(new MFinal());
    }




    public void loadFragment(Fragment fragment){
        // Uses the host activity's fragment manager, so the fragment must be attached
        // (getActivity() non-null) when this runs.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
