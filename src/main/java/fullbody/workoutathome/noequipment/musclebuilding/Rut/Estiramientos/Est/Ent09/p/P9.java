package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.WEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M9;

public class P9 extends Fragment {
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicio0Name;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Countdown state is shared by every timer this fragment starts. Setting either flag makes the
     * running timer cancel itself on its next tick. timeRemaining holds the last shown value in
     * milliseconds, so a resumed timer starts from there.
     */
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private int duration;
    private long timeRemaining = 0;

    /**
     * Builds the rest screen shown before exercise 9 of this routine. It starts a countdown of
     * WEnt09.timePause seconds right away and then moves on to M9, unless the user goes back,
     * skips or pauses first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of the previous exercise is kept so the left button can announce it when going
        // back to M8.
        ejercicio0Name = WEnt09.ejercicio08;
        ejercicioName = WEnt09.ejercicio09;
        ejercicioDesc = WEnt09.desc09;
        ejercicioGif = WEnt09.gif09;
        ejercicioVideo = WEnt09.video09;

        // Set the text of the title TextView to the name of the exercise.
        TextView textViewTitle = root.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);
        // Find the GifImageView in the layout
        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView); // Load the GIF into the GifImageView

        // Find the ImageView in the XML layout file
        ImageView imageView = root.findViewById(R.id.ejer9);

        // Cambiar el color del icono
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The icon for exercise 9 in the routine strip is tinted and resized to mark it as
        // current.
        layoutParams.height = 100;

        // Get the values of the exercise name, description, gif URL, and video URL.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // Get a reference to the LinearLayout that will handle the click event.
        LinearLayout layout = (LinearLayout) root.findViewById(R.id.info);
        // Set a click listener for the LinearLayout.
        layout.setOnClickListener(new View.OnClickListener() {
            // Override the onClick() method to handle the click event.
            @Override
            public void onClick(View v) {
                // Stop the animation of the GIF image.
                gifImageView.stopAnimation();
                // Set the isPaused flag to true.
                isPaused = true;
                // Create a new Intent to start the DetailActCls activity.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Put the exercise name, description, gif URL, and video URL into the Intent.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // Start the DetailActCls activity.
                startActivity(intent);
            }
        });

        // Find the TextView with the id "textPausa".
        TextView textPausa = root.findViewById(R.id.textPausa);
        // Set the text of the TextView to the string "preparate".
        textPausa.setText(R.string.preparate);

        // Get the default SharedPreferences object from the context.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parse the pause time of the routine and store it in the "duration" variable.
        duration = Integer.parseInt(WEnt09.timePause);

        // Find the ProgressBar and TextView views.
        progressBar = root.findViewById(R.id.progressBar);
        // Rotate the ProgressBar by 180 degrees
        progressBar.setRotation(180);
        // The timer TextView and the progress bar are written from the timer callbacks, so they
        // are kept as fields.
        textView = root.findViewById(R.id.timer);

        // Initialize the TextToSpeech engine.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert the duration to milliseconds.
        long durationInMillis = duration * 1000;

        // Find the pause image view and set its click listener to pause the timer.
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the GIF animation.
                gifImageView.stopAnimation();

                // Set the flag indicating that the timer is paused.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        // Find the view of the left button
        ImageView left = root.findViewById(R.id.left);
        // Add an OnClickListener to the left button
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the running timer
                isPaused = true;
                // isCanceled is set as well as isPaused, so the countdown stops on its next tick
                // and cannot call loadFragment again after this screen has been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0NameTts = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0NameTts);
                }

                // Cargar el fragmento
                Fragment fragment = new M8();
                // Llamar al método loadFragment()
                loadFragment(fragment);
            }
        });

        // Find the view of the right button
        ImageView right = root.findViewById(R.id.right);
        // Add an OnClickListener to the right button
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the running timer
                isPaused = true;
                // Same as going back: the running countdown is stopped before the fragment is
                // replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNameTts = ejercicioName;
                    ttsManager.initQueue(ejercicioNameTts);
                }

                // Cargar el fragmento
                Fragment fragment = new M9();
                // Llamar al método loadFragment()
                loadFragment(fragment);
            }
        });

        // Find the continue image view and set its click listener to start the timer.
        ImageView next = root.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                // Set the flag indicating that the timer is not paused.
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from the remaining time.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Only update the UI if the timer is not paused.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the pause still left. With a 30 s pause and
                            // 15000 ms remaining, 15000 / (30 * 10) = 50.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if it's paused.
                        }
                    }

                    // Unlike the first countdown, finishing after a resume plays no whistle and
                    // speaks no exercise name before moving on.
                    @Override
                    public void onFinish() {
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Initialize the timer countdown.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks come every 100 ms. The first tick after a pause or skip cancels this
                // timer, so timeRemaining keeps the value it had before the pause.
                if (!isPaused && !isCanceled) { // Only update the UI if the timer is not paused.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer if it's paused.
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name each depend on their own preference,
                // and both are on unless switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNameTts = ejercicioName;
                    ttsManager.initQueue(ejercicioNameTts);
                }
                // The bar is cleared to 0 because the last tick can leave it a little above zero.
                progressBar.setProgress(0);

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        }.start();

        return root;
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
        // Detener la animación cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Leaving the screen counts as a pause. The countdown stops and only the continue button
        // starts it again.
        isPaused = true;
    }

    // Define el método loadFragment() que se encarga de cargar el fragmento en la actividad actual
    public void loadFragment(Fragment fragment) {
        // Obtén el administrador de fragmentos de la actividad actual
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Inicia una transacción de fragmentos
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing content_main drops this fragment, so its timers have nowhere left to show.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
