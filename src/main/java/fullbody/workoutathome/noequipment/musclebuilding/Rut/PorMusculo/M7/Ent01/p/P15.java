/*
 * Runs the rest countdown between the exercise stored as ejercicio14 and the one stored as
 * ejercicio15 in M7_1Activity's static fields, then replaces itself with an M15 fragment.
 * onCreateView loads the title and GIF from those fields and starts a timePause-second
 * CountDownTimer with 100 ms ticks. Its callbacks and the button handlers share the isPaused,
 * isCanceled and timeRemaining fields. A raised flag stops the active timer at its next tick, and
 * Continue builds a new timer from the stored remainder. Navigation from the arrows and from each
 * timer's finish goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w.M15;

public class P15 extends Fragment {

    
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name holds the preceding exercise's name, read aloud on the left arrow; the rest
     * describe the exercise after this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Pause length in seconds, and the divisor that maps remaining milliseconds onto 0 to 100.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause; only Continue lowers it, and each tick tests
     * it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons raise this, right before replacing the fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last active tick; it is 0 before any tick and is
     * Continue's starting point.
     */
    private long timeRemaining = 0;
    private com.felipecsl.gifimageview.library.GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Static fields, so they must already be set in M7_1Activity when this view is inflated.
        ejercicio0Name = M7_1Activity.ejercicio14;
        ejercicioName = M7_1Activity.ejercicio15;
        ejercicioDesc = M7_1Activity.desc15;
        ejercicioGif = M7_1Activity.gif15;
        ejercicioVideo = M7_1Activity.video15;

        TextView nameEjercicio = view.findViewById(R.id.titulo);
        nameEjercicio.setText(ejercicioName);

        // get a reference to the GifImageView from the layout
        gifImageView = view.findViewById(R.id.gifImageView);
        // load the GIF and display it in the view
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer15 icon gets a dark red SRC_IN tint and a 100 pixel height.
        ImageView video = view.findViewById(R.id.ejer15);
        video.setImageResource(R.drawable.ic_ejercicios);
        video.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = video.getLayoutParams();
        layoutParams.height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video2 = ejercicioVideo;


        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                // Pausing before startActivity keeps the rest from running out while the detail
                // screen covers this one.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        // The same TextView field first labels textPausa with the get-ready text, then is rebound
        // to timer for the tick updates.
        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);
        //obtenemos las preferencias guardadas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(M7_1Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());




        // int multiplication, widened afterwards; 45 seconds becomes 45000.
        long totalMillis = duration * 1000; // tiempo de pausa en milisegundos.

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the live timer cancels itself on its next tick and
                // timeRemaining keeps that tick's value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags up, the old timer stops on its next tick instead of reaching
                // onFinish and navigating again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String texto2 = ejercicio0Name;
                    ttsManager.initQueue(texto2);
                }
                // Returns to a new M14 fragment after announcing the preceding exercise.
                loadFragment((Fragment) (new M14()));

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause early and moves to M15, announcing the coming exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String texto2 = ejercicioName;
                    ttsManager.initQueue(texto2);
                }
                loadFragment((Fragment) (new M15()));
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                // Flags must be cleared first or the new timer's opening tick would cancel it; a
                // pause at 8000 ms resumes with an 8000 ms timer.
                isPaused = false;
                isCanceled = false;
                long millisUntilFinished = timeRemaining; // tiempo restante en milisegundos como punto de inicio

                new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // verificar si el temporizador está en pausa o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: with duration 20 and 5000 ms left, 5000 / 200 =
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // actualizar el tiempo restante
                        } else {
                            cancel(); // cancelar el temporizador si está en pausa o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the initial timer, finishing here plays no whistle and speaks
                        // nothing.
                        loadFragment((Fragment) (new M15()));
                    }
                }.start();
            }
        });

        // The first countdown starts immediately when the view is created.
        new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // verificar si el temporizador está en pausa o cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualizar el tiempo restante
                } else {
                    cancel(); // cancelar el temporizador si está en pausa o cancelado
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice each play when their preference is unset or true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    final String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // The bar is emptied before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment((Fragment) (new M15()));
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation resumes each time the fragment starts, after onStop stopped it.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Because isPaused stays raised, the countdown is still stopped when the user returns,
        // until Continue is pressed.
        isPaused = true;
    }

    /**
     * Swaps the content_main container's fragment with an asynchronous commit; it relies on
     * getActivity() returning the host, so it needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
