/*
 * Runs one timed exercise screen. It reads the first exercise's title, description, GIF and video,
 * plus the next exercise's name, from static fields of Ent15Activity, shows the title and animated
 * GIF, and counts down timeSerie seconds. The pause, resume, info, left and right controls, the
 * lifecycle callbacks and every countdown all share isPaused, isCanceled and timeRemaining, and
 * each tick checks both flags before it touches the views. When time runs out the screen may
 * whistle; that path and the right control may both speak the next exercise's name, and both then
 * replace this fragment in content_main with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p.P2;

public class M1 extends Fragment {
    /**
     * Stays null until near the end of onCreateView; no listener can run before then, so every
     * click sees it set.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by the pause, left, info and right controls and by onPause, and cleared only by the
     * resume control. A tick that sees it true cancels its timer instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right control, just before it leaves for the next screen. Resume clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the views, and the starting point for the
     * resume control. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in whole seconds. It serves as both the starting time and the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * These are copied from Ent15Activity's static fields each time the view is created, so they
     * hold whatever those fields contain at that moment.
     */
    String ejercicio, desc, gif, video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent15Activity.ejercicio01;
        desc = Ent15Activity.desc01;
        gif = Ent15Activity.gif01;
        video = Ent15Activity.video01;
        ejercicioNext = Ent15Activity.ejercicio02;

        TextView textViewliner = view.findViewById(R.id.titulo);
        textViewliner.setText(ejercicio);




        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // The info listener captures these locals with the values they have at view creation.
        String tituloEjercicio = ejercicio;
        String descripcionEjercicio = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ImageView imageView = view.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
// Ajusta la altura según tus necesidades
        params.height = 100;

        LinearLayout linearLayoutIcon = view.findViewById(R.id.info);

        linearLayoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción a realizar cuando se hace clic en el LinearLayout
                gifImageView.stopAnimation();
                // Pausing makes the running countdown cancel on its next tick while the detail
                // screen is open, so the user must press resume on returning.
                isPaused = true;
                // Crear el Intent y pasar los valores como extras
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloEjercicio);
                intent.putExtra("desc", descripcionEjercicio);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                // Iniciar la actividad
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a whole number, or parseInt throws NumberFormatException. A
        // value of 0 makes the progress divisor duration * 10 zero, so the first tick would throw
        // ArithmeticException.
        duration = Integer.parseInt(Ent15Activity.timeSerie);

        ImageView MyButtonViews = view.findViewById(R.id.continuar);
        MyButtonViews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each press starts another countdown from timeRemaining, and all countdowns share
                // the same flags and fields. If no tick has stored a value yet, the new countdown
                // starts from 0.
                long timeRemain = timeRemaining;
                new CountDownTimer(timeRemain, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This uses the same percentage-left formula as the countdown started
                            // at the end of onCreateView.
                            int progress = (int) (millisUntilFinished / (duration * 10));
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
                }.start();
                // voz defaults to true, so speech stays on unless the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView MyButtonView = view.findViewById(R.id.pausa);
        MyButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        // On this first exercise the left control behaves like pause and does not change screens.
        ImageView SwitchView = view.findViewById(R.id.left);
        SwitchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView RightView = view.findViewById(R.id.right);
        RightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are set so that any running countdown cancels on its next tick
                // instead of updating a fragment that is being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text1 = ejercicioNext;
                    // The two strings are joined with no separator between them.
                    ttsManager.initQueue(text + text1);
                }
                loadFragment(new P2());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped so that it drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // This is created after the listeners are attached but before the first countdown starts,
        // so onCountdownFinish can always use it.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // The multiplication is done in int and only then widened to long. For example, 30 seconds
        // gives 30000 ms.
        long durationInMillis = duration * 1000;
        // This countdown starts as soon as the view is created, not when the fragment becomes
        // visible.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the percentage of time left. With duration 30, 30000 ms gives
                    // 30000 / 300 = 100 and 15000 ms gives 50, matching a bar that runs from 100
                    // down to 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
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
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación cuando el fragmento es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación cuando la actividad/fragmento pierde el foco
        gifImageView.stopAnimation();
        // Setting isPaused stops the countdown on its next tick. onStart restarts only the
        // animation, so the timer stays stopped until resume is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above 0, so it is cleared here.
        progressBar.setProgress(0);
        // pito defaults to true, so the whistle plays unless the preference is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text1 = ejercicioNext;
            ttsManager.initQueue(text+text1);
        }
        loadFragment(new P2());
    }

    /**
     * Replaces whatever sits in the host activity's content_main. This needs getActivity() to be
     * non-null, so it works only while the fragment is attached. commit() schedules the change
     * rather than running it at once, and it throws IllegalStateException once the activity has
     * saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
