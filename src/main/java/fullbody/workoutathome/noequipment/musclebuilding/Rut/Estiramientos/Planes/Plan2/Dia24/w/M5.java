/*
 * Runs one timed exercise step. It shows the fifth exercise of Dia24, loads its animation with
 * Glide and counts down Dia24.timeSerie seconds, refreshing a seconds label and a progress bar
 * every 100 ms. The timers and the click handlers share only isPaused, isCanceled and
 * timeRemaining. Handlers raise the flags, and each tick checks them and either cancels or records
 * the time left; the resume handler then starts a new timer from that recorded value. A natural
 * finish, or the left or right button, can whistle or speak and then replaces this fragment in
 * R.id.content_main with P5 or P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info and navigation handlers and by onPause, and cleared only by the
     * resume handler; every tick of every timer started here reads it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right handlers, so a timer still running when the fragment is
     * replaced cancels itself at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled. It stays 0 until the first
     * such tick, so a resume pressed before then starts a zero-length timer.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 05 supplies this screen's content and slot 06 only the name announced when moving
        // on; the static fields are read again each time the view is created.
        ejercicio = Dia24.ejercicio05;
        desc = Dia24.desc05;
        gif = Dia24.gif05;
        video = Dia24.video05;
        ejercicioNext = Dia24.ejercicio06;
        String titulo = ejercicio;
        TextView savedTitulo = rootView.findViewById(R.id.titulo);
        savedTitulo.setText(titulo);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final copies so the info listener can capture them; the listener sends the
        // values as they were when the view was built.
        String title = ejercicio;
        String description = desc;
        String gifTime = gif;
        String videoTime = video;

        ImageView saveImage = rootView.findViewById(R.id.ejer5);
        saveImage.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, not dp, so the icon's physical size varies with screen density.
        saveImage.getLayoutParams().height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Raising isPaused halts the countdown at its next tick while the detail activity
                // is in front; only the resume button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifTime);
                intent.putExtra("video", videoTime);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie holds a whole number of seconds as decimal text; parseInt throws
        // NumberFormatException if it is anything else.
        duration = Integer.parseInt(Dia24.timeSerie);
        ImageView reanudar = rootView.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would see them set and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crea un nuevo contador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Actualiza el texto del cronómetro y la barra de progreso
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives the percentage of time left. For example,
                            // with duration 30 the divisor is 300, so 15000 ms left gives 50 and
                            // 30000 gives 100. A duration of 0 makes the divisor 0 and throws
                            // ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The voice prompt plays unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);

                }
                // The flag alone stops the countdown: the running timer sees it at its next tick
                // and cancels itself.
                isPaused = true;
            }
        });

        ImageView izq = rootView.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags go up before the replacement so this fragment's timer stops instead
                // of updating views of a screen that is leaving.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The pausa string is joined directly to the current exercise name, whereas
                    // the right handler and onCountdownFinish announce ejercicioNext.
                    ttsManager.initQueue(pause+ejer);

                }
                // Left goes to P5; right and a natural finish both go to P6.
                loadFragment(new P5());

            }
        });

        ImageView der = rootView.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(pause+ejer);

                }
                loadFragment(new P6());

            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so the filled part shrinks toward the opposite
        // end.
        progressBar.setRotation(180);
        // Configura el contador regresivo
        textView = rootView.findViewById(R.id.timer);
        // It is created before onCreateView returns, so every speaking click handler above finds
        // ttsManager already set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int and only then widened, so it is exact only up to 2147483
        // seconds.
        long totalMillis = duration * 1000;

        new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Actualiza el texto del cronómetro y la barra de progreso
                if (isPaused || isCanceled) {
                    cancel();

                } else {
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

        return rootView;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown stops whenever the fragment leaves the foreground. onStart restarts only
        // the animation, so the timer waits for the resume button.
        isPaused =  true;
    }

    private void onCountdownFinish() {
        // The last tick can leave a non-zero value for short durations; for example, 90 ms left
        // with duration 1 gives 9.
        progressBar.setProgress(0);
        // Reproduce el sonido de pitído aquí
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            // Announces the next exercise, matching the right button's prompt.
            ttsManager.initQueue(pause+ejerNext);

        }


        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment){

        // getActivity() returns null once the fragment is detached, which would throw here. The
        // transaction is not added to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
