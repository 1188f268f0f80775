/*
 * Runs the tenth timed exercise screen. It reads the tenth exercise's title, description, GIF and
 * video, plus the eleventh exercise's name, from static fields of Ent15Activity, shows the title
 * and animated GIF, and counts down timeSerie seconds. The controls, the lifecycle callbacks and
 * each countdown share isPaused, isCanceled and timeRemaining, and a tick updates the views only
 * while neither flag is set. The left control moves back to P10, while the right control and the
 * end of time move on to P11, speaking a name first when voz is on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p.P11;

public class M10 extends Fragment {
    /**
     * Stays null until late in onCreateView; clicks and timer callbacks come only after that, so
     * they always find it set.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by resume. While it is true,
     * the next tick cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right controls just before they replace this fragment. Resume
     * clears it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the last tick that updated the views, and resume
     * continues from here. It is 0 before the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Length of the exercise in whole seconds, used both to start the countdown and to scale the
     * progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * These are taken from Ent15Activity's static tenth and eleventh fields when the view is
     * built, not when the fragment is constructed.
     */
    String ejercicio, desc, gif, video,ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent15Activity.ejercicio10;
        desc = Ent15Activity.desc10;
        gif = Ent15Activity.gif10;
        video = Ent15Activity.video10;
        ejercicioNext = Ent15Activity.ejercicio11;

        TextView textViewliner = view.findViewById(R.id.titulo);
        textViewliner.setText(ejercicio);




        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener captures these locals as they are at view creation.
        String tituloEjercicio = ejercicio;
        String descripcionEjercicio = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ImageView imageView = view.findViewById(R.id.ejer10);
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
                // Opening the detail screen pauses the countdown, which stops on its next tick; it
                // resumes only through the resume control.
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
        // timeSerie has to be a whole-number string, or parseInt throws NumberFormatException.
        // Zero would make duration * 10 zero and the progress division throw ArithmeticException.
        duration = Integer.parseInt(Ent15Activity.timeSerie);

        ImageView MyButtonViews = view.findViewById(R.id.continuar);
        MyButtonViews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Every press creates a further countdown from timeRemaining, all sharing the same
                // fields. Pressing before any tick has run starts from 0.
                long timeRemain = timeRemaining;
                new CountDownTimer(timeRemain, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage-left calculation as the countdown at the end of
                            // onCreateView.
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
                // voz is read with true as the default, so speech is on until it is stored as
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

        ImageView SwitchView = view.findViewById(R.id.left);
        SwitchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels on its next tick instead of
                // writing to a fragment being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text1 = ejercicio;
                    // Here the spoken name is the current exercise, ejercicio, and it is appended
                    // with no separator.
                    ttsManager.initQueue(text + text1);
                }
                loadFragment(new P10());
            }
        });

        ImageView RightView = view.findViewById(R.id.right);
        RightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text1 = ejercicioNext;
                    // Here the spoken name is the next exercise, again appended with no separator.
                    ttsManager.initQueue(text + text1);
                }
                loadFragment(new P11());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so it empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // This is set up before the first countdown starts, so onCountdownFinish always has it.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // The product is computed in int before being widened to long. For example, 45 seconds
        // gives 45000 ms.
        long durationInMillis = duration * 1000;
        // This countdown starts when the view is created, not when the fragment becomes visible.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Worked example: with duration 45 the divisor is 450, so 45000 ms gives 100,
                    // 22500 ms gives 50 and the last second gives 2 or below.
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
        // The flag stops the countdown on its next tick. onStart restarts only the GIF, so the
        // timer waits for resume.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The final tick may leave the bar above 0, so it is reset here.
        progressBar.setProgress(0);
        // pito defaults to true, so the whistle plays unless it is turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text1 = ejercicioNext;
            ttsManager.initQueue(text+text1);
        }
        loadFragment(new P11());
    }

    /**
     * Swaps the host activity's content_main for the given fragment. getActivity() must be
     * non-null, so this can run only while attached. commit() is scheduled rather than immediate,
     * and it throws IllegalStateException after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
