/*
 * Runs one timed step of a stretching sequence, using the WEnt03 entries suffixed 05. onCreateView
 * reads that step's title, description, GIF and video from static WEnt03 fields, shows them, and
 * starts a countdown at once. The countdown's length in seconds is parsed from WEnt03.timeSerie.
 * The timer callbacks and the click listeners share isPaused, isCanceled and timeRemaining:
 * pausing, opening details, leaving the foreground or switching steps raises a flag that the
 * running timer sees on its next tick, and it then cancels itself. The continue button builds a
 * fresh timer from the saved remaining time. When a timer completes, onCountdownFinish can whistle
 * and speak the next title, then swaps in P6 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p.P6;

public class M5 extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, details, navigation and onPause and cleared only by continue; each tick
     * reads it, so a pause takes effect on the next tick rather than instantly.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving for a neighbouring step, so this fragment's timer stops on its next
     * tick after being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Step length in whole seconds; it is also the base for the progress percentage on every tick.
     */
    private int duration;
    /**
     * Milliseconds left as of the last tick that was not cancelled; it stays 0 until the first
     * timer has ticked once, so continue has nothing to count down before that.
     */
    private long timeRemaining=0;

    String ejercicio,desc,gif,video,ejercicioNext ;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
       ejercicio= WEnt03.ejercicio05;
       desc=WEnt03.desc05;
       gif=WEnt03.gif05;
       video=WEnt03.video05;
       // The next step's title is only ever spoken, by the right arrow or when the countdown
       // completes.
       ejercicioNext=WEnt03.ejercicio06;

        // nombre de tool
        TextView nombreTool = (TextView) view.findViewById(R.id.titulo);
        nombreTool.setText(ejercicio);


        // Utilizamos la librería Glide para cargar el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals are captured by the info listener below and become the extras passed to
        // DetailActCls.
        String tituloWorkout =ejercicio;
        String descripcionWorkout =desc;
        String gifWorkout =gif;
        String videoWorkout =video;


        // Ir a detalle del ejercicio
        ImageView img = (ImageView) view.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Sets the height in pixels on the existing params before the view is returned, so the
        // first layout pass uses it.
        params.height = 100;


        LinearLayout l = (LinearLayout) view.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                // Stopping the countdown means time spent on the detail screen is not counted; the
                // user resumes with the continue button.
                isPaused =true;
                // Crear un Intent para abrir DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloWorkout);
                intent.putExtra("desc", descripcionWorkout);
                intent.putExtra("gif", gifWorkout);
                intent.putExtra("video", videoWorkout);
                startActivity(intent);
            }
        });

        // Obtener la instancia de SharedPreferences
         sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie holds a whole number; duration must be set
        // before the initial timer below starts ticking.
        duration = Integer.parseInt(WEnt03.timeSerie);

        // Start countdown when the start button is clicked
        ImageView startButton = view.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume the countdown from the remaining time
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded remaining time, not the full duration; each press
                // builds a new timer object.
                long timeToCountDown = timeRemaining;
                CountDownTimer cdt = new CountDownTimer(timeToCountDown, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to a percentage of the whole step. With
                            // duration 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only on live ticks, so after a pause it holds the value from
                            // the tick before the flag was seen.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Aquí podrías realizar la transición de fragmento o cualquier acción posterior al temporizador
                        onCountdownFinish();
                    }
                };

                cdt.start();
                // The "voz" preference defaults to true when it has never been set, so prompts are
                // spoken unless the user turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sistema = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created near the end of onCreateView, which has already
                    // returned before any click can reach this line.
                    ttsManager.initQueue(sistema);
                }


            }
        });

        // Start count Pause when the pause button is clicked
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sistema = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sistema);
                }
                // Pausar el temporizador cuando se hace clic en el botón de pausa
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the timer stops on its next tick even though this
                // fragment is being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sistema = getResources().getString(R.string.pausa);
                    // Speaks the R.string.pausa text joined directly to this step's own title; the
                    // empty string adds no separator.
                    ttsManager.initQueue(sistema+""+ejercicio);
                }
                Fragment f= new P5();
                // Replaces this fragment with a new P5 in the activity's content_main container.
                loadFragment(f);

            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sistema = getResources().getString(R.string.pausa);
                    // Announces the following step's title, the same one onCountdownFinish speaks
                    // when time runs out.
                    ttsManager.initQueue(sistema+""+ejercicioNext);
                }
                Fragment f= new P6();
                loadFragment(f);

            }
        });

        // Initialize the ProgressBar and TextView
         progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
         textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created after the listeners are attached, which is fine because no click can run before
        // this method returns.
        ttsManager.init(getContext());
        // Full step in milliseconds: a timeSerie of 30 gives 30 * 1000 = 30000. The product is
        // computed in int and then widened to long.
        long timeToCountDown = duration * 1000;
        CountDownTimer cdt = new CountDownTimer(timeToCountDown, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador cuando se hace clic en el botón de pausa o cancelación
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Counting begins as soon as the view is created, with no press of the continue button
        // needed.
        cdt.start();

        return  view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown halted by onPause stays stopped until continue
        // is pressed.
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
        // Raising isPaused makes the countdown halt on its next tick whenever the fragment leaves
        // the foreground.
        isPaused = true;
    }

    /**
     * Called from either timer's finish callback. It zeroes the bar, whistles if "pito" is on
     * (default true), announces the next title if "voz" is on, then moves forward to P6.
     */
    private void onCountdownFinish() {
        // Realizar acciones cuando el temporizador haya finalizado
        progressBar.setProgress(0); // Por ejemplo, puedes restablecer el ProgressBar a 0
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Lanza el siguiente fragmento
        if (sharedPref.getBoolean("voz", true)) {
            String sistema = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sistema+""+ejercicioNext);
        }
        Fragment f= new P6();
        loadFragment(f);

    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity. getActivity() is null once the
     * fragment is detached, so this works only while it is attached. No back-stack entry is added,
     * so Back does not return to this step.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }

}
