package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.WEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p.P7;

/**
 * Screen for the sixth exercise of the Ent09 routine. It reads the 06 fields of WEnt09 and moves
 * on to P7 (ejercicio07) when the set ends or "right" is pressed.
 */
public class M6 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Set by info, pausa, left, right and onPause. Only continuar clears it, so coming back to
     * this fragment does not restart the countdown by itself.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right and cleared only by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // All exercise data is copied from static WEnt09 fields when the view is created, so later
        // changes to WEnt09 do not reach this screen.
        ejercicio = WEnt09.ejercicio06;
        desc = WEnt09.desc06;
        gif = WEnt09.gif06;
        video = WEnt09.video06;
        ejercicioNext = WEnt09.ejercicio07;


        TextView title = rootView.findViewById(R.id.titulo);


        // Anonymous listeners can only capture effectively final locals, so the fields are copied
        // into locals here. The info listener reads these copies.
        String titu= ejercicio;
        title.setText(ejercicio);


        // gifImageView is assigned here, before onStart, onStop and onPause use it.
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Load the GIF using Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        String des = desc;
        String g  = gif;
        String v = video;
        // Mark the current exercise in the progress row
        ImageView box = rootView.findViewById(R.id.ejer6);
        // ejer6 is this screen's slot in the shared layout's progress row. Another screen must use
        // its own slot id.
        box.setImageResource(R.drawable.ic_tool_8);
        // Establecer el tamaño deseado en píxeles
        box.getLayoutParams().height = 100;



        LinearLayout button2 = rootView.findViewById(R.id.info);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the animation
                gifImageView.stopAnimation();

                // Opening the detail screen pauses the countdown. It only runs again through the
                // continuar button.
                isPaused = true;

                // Create an intent to start the DetailActCls activity
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pass the exercise details to the new activity
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Start the new activity
                startActivity(intent);
            }

        });



        // Initialize the SharedPreferences instance
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer. The progress formula
        // divides by this value, so it must be above zero.
        duration = Integer.parseInt(WEnt09.timeSerie); // Duration of a set in seconds

        // Buscar el ImageView por su ID
        ImageView imageView = rootView.findViewById(R.id.continuar);

        // Configurar el OnClickListener
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resume the animation
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts. Otherwise it would see
                // them on its first tick and cancel itself straight away.
                isPaused = false; // Resume the countdown
                isCanceled = false; // Allow the countdown to run
                // The countdown resumes from the last tick. If no tick has happened, this is 0 and
                // the timer finishes at once, jumping to P7.
                long timeRemainingCopy = timeRemaining; // Make a copy of the timeRemaining variable

                // A new timer is created on every resume. The earlier one stops itself on its next
                // tick because isPaused was true.
                new CountDownTimer(timeRemainingCopy, 100) {
                    // The flag check comes before any update, so a stopping timer writes neither
                    // the label nor timeRemaining. Resume then restarts from the last running
                    // tick. If the timer is paused between the ticks at 15000 and 14900, the new
                    // timer starts at 15000.
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Integer division truncates the seconds. 14950 ms shows 14, and the label
                        // reads 0 during the last second.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // millis / (duration * 10) gives a percent. With duration 30 and 15000 ms
                        // left: 15000 / 300 = 50.
                        progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));

                        timeRemaining = millisUntilFinished; // Update the value of timeRemaining
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // Queue the TTS message
                if (sharedPref.getBoolean("voz", true)) {

                    String text1 = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView. Clicks can only arrive after
                    // that, so it is never null here.
                    ttsManager.initQueue(text1);

                }
            }
        });

        // Buscar el ImageView por su ID
        ImageView imageView2 = rootView.findViewById(R.id.pausa);

        // Configurar el OnClickListener
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the animation
                gifImageView.stopAnimation();
                // Queue the TTS message
                if (sharedPref.getBoolean("voz", true)) {

                    String text1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text1);

                }

                // The timer is not cancelled directly. It sees this flag within one 100 ms tick
                // and cancels itself.
                isPaused = true; // Pause the countdown
            }
        });

        // Find the ImageView by its ID
        ImageView imageView5 = rootView.findViewById(R.id.left);


        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the countdown
                // isCanceled, unlike isPaused, is not cleared by anything other than continuar. It
                // keeps the old timer from going on after navigation.
                isCanceled = true; // Cancel the countdown


                if (sharedPref.getBoolean("voz", true)) {
                    String text5 = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed directly by the name, with no
                    // separator added here.
                    String textA5 = ejercicio;

                    // Queue the TTS message
                    ttsManager.initQueue(text5 + textA5);
                }

                // Establece la PauseFragment como el fragmento en el contenedor
                Fragment newFragment = new P6();
                // "left" goes to P6, the pause before this exercise, and speaks this exercise's
                // name.
                loadFragment(newFragment);
            }
        });

        // Find the ImageView by its ID
        ImageView imageView6 = rootView.findViewById(R.id.right);


        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the countdown
                isCanceled = true; // Cancel the countdown


                if (sharedPref.getBoolean("voz", true)) {
                    String text6 = getResources().getString(R.string.pausa);
                    String textA6 = ejercicioNext;

                    // Queue the TTS message
                    ttsManager.initQueue(text6 + textA6);
                }

                // Establece la PauseFragment como el fragmento en el contenedor
                Fragment newFragment = new P7();
                // "right" skips to P7, the same screen reached when the countdown ends, and speaks
                // the next exercise's name.
                loadFragment(newFragment);
            }
        });


        // progressBar and textView must be assigned before the first timer starts below, because
        // its onTick writes to both.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 makes the bar drain in the reverse direction as the percent falls toward
        // 0.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is int arithmetic. 30 seconds gives 30000 ms. The timer ticks every 100
        // ms.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // millisUntilFinished never exceeds duration * 1000, so progress starts at most at
                // 100. For example, 30000 / (30 * 10) = 100.
                progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));

                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    /**
     * The GIF restarts here even while the countdown is paused, for example after returning from
     * the detail screen. The timer stays stopped until continuar.
     */
    @Override
    public void onStart() {
        super.onStart();


        // Start the animation
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();


        // Stop the animation
        gifImageView.stopAnimation();
    }




    /**
     * Leaving the screen pauses the countdown through isPaused. Nothing in onStart clears it
     * again, so the user has to press continuar.
     */
    @Override
    public void onPause() {
        super.onPause();


        // Pause the animation
        gifImageView.stopAnimation();
        // Set the isPaused flag to true
        isPaused = true;
    }

    /**
     * Ends the set from either timer's onFinish. It clears the bar, plays the whistle, speaks the
     * next exercise and moves to P7.
     */
    private void onCountdownFinish() {
        // Clears the bar, because the last tick leaves it at a small non-zero value.
        progressBar.setProgress(0);

        // Reproducir los sonidos después de que el conteo regresivo haya terminado

        // Check if the whistle is allowed to play
        if (sharedPref.getBoolean("pito", true)) {
            // The "pito" and "voz" preferences both default to true when unset.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            // Speaks the next exercise's name, the same text the right button uses.
            String textA = ejercicioNext;

            // Queue the TTS message
            ttsManager.initQueue(text+textA);
        }


        // Establece la PauseFragment como el fragmento en el contenedor
        Fragment newFragment = new P7();
        // The replace in loadFragment needs the fragment to still be attached. getActivity() is
        // null otherwise.
        loadFragment(newFragment);
    }


    /**
     * Replaces content_main without adding to the back stack, so Back does not return to this
     * exercise.
     */
    public void loadFragment(Fragment fragment) {
        // Obtiene el FragmentManager y el FragmentTransaction
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // The commit below schedules the replace instead of running it at once. The framework
        // throws IllegalStateException if it is called after the activity has saved its state.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplaza el fragmento en la interfaz de usuario actual con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Confirma la transacción
        fragmentTransaction.commit();
    }
}
