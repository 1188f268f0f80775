/*
 * Runs the eleventh timed exercise screen. It reads the eleventh exercise's title, description,
 * GIF and video, plus the twelfth exercise's name, from static fields of Ent15Activity, then shows
 * the title and GIF and counts down timeSerie seconds. The controls, the lifecycle callbacks and
 * every countdown coordinate only through isPaused, isCanceled and timeRemaining, and a tick
 * touches the views only while both flags are false. The left control goes back to P11, while the
 * right control and the end of time go on to P12, speaking a name first when voz is on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p.P12;

public class M11 extends Fragment {
    /**
     * Remains null until near the end of onCreateView, which runs before any click or tick can use
     * it.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by resume. A tick that finds
     * it true cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right controls right before this fragment is replaced. Resume clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the views. Resume restarts from it, and it
     * is 0 before any such tick.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per exercise, parsed once per view creation. It sets both the countdown length and
     * the progress scale.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * These are read from Ent15Activity's static eleventh and twelfth fields when the view is
     * built.
     */
    String ejercicio, desc, gif, video,ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent15Activity.ejercicio11;
        desc = Ent15Activity.desc11;
        gif = Ent15Activity.gif11;
        video = Ent15Activity.video11;
        ejercicioNext = Ent15Activity.ejercicio12;

        TextView textViewliner = view.findViewById(R.id.titulo);
        textViewliner.setText(ejercicio);




        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener captures these locals as they stand at view creation.
        String tituloEjercicio = ejercicio;
        String descripcionEjercicio = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ImageView imageView = view.findViewById(R.id.ejer11);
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
                // Pausing before opening the detail screen makes the countdown cancel on its next
                // tick; the user resumes it by hand afterwards.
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
        // timeSerie must hold a whole number of seconds, or parseInt throws NumberFormatException.
        // A value of 0 makes the progress divisor zero, so the first tick throws
        // ArithmeticException.
        duration = Integer.parseInt(Ent15Activity.timeSerie);

        ImageView MyButtonViews = view.findViewById(R.id.continuar);
        MyButtonViews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new countdown starts from timeRemaining on each press, and all countdowns
                // share the same flags. Before the first tick this is 0.
                long timeRemain = timeRemaining;
                new CountDownTimer(timeRemain, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage-left formula as the countdown started below.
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
                // Speech defaults to on, since voz is read with true as its default.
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
                // Both flags are set so any running countdown cancels on its next tick instead of
                // updating this fragment after it is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text1 = ejercicio;
                    // Going back announces the current exercise's name, joined directly to the
                    // string with no separator.
                    ttsManager.initQueue(text + text1);
                }
                loadFragment(new P11());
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
                    // Going forward announces the next exercise's name, also with no separator.
                    ttsManager.initQueue(text + text1);
                }
                loadFragment(new P12());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as the percentage
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created before the first countdown starts, so every later callback finds it ready.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Computed in int before being widened to long. For example, 20 seconds gives 20000 ms.
        long durationInMillis = duration * 1000;
        // This countdown begins at view creation, not when the fragment is shown.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20 the divisor is 200, so 20000 ms shows 100, 10000 ms shows
                    // 50 and 1900 ms shows 9.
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
        // The countdown stops on its next tick. onStart restarts only the animation, so time
        // resumes only through the resume control.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears whatever value the last tick left on the bar.
        progressBar.setProgress(0);
        // pito is read with true as its default, so the whistle is on unless disabled.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text1 = ejercicioNext;
            ttsManager.initQueue(text+text1);
        }
        loadFragment(new P12());
    }

    /**
     * Replaces the content of the host activity's content_main. It needs getActivity() to be
     * non-null, so the fragment must be attached. The commit is scheduled rather than run at once,
     * and it throws IllegalStateException once the activity's state has been saved.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
