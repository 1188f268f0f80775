/*
 * Shows a rest countdown for the exercise in Ent13Activity's ejercicio06, desc06, gif06 and
 * video06 fields, counting down Ent13Activity.timePause seconds from view creation. Buttons and
 * onPause set the shared isPaused and isCanceled flags, and each countdown tick cancels the timer
 * as soon as either one is true. The last remaining time is kept in timeRemaining, and the
 * continue button clears the flags and starts a new countdown from that value. When the count
 * ends, or on the right arrow, an M6 replaces this fragment in content_main, and the left arrow
 * loads an M5 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest from Ent13Activity.timePause; a value of 0 would make the per-tick
     * division by duration * 10 fail.
     */
    private int duration;
    /**
     * True after pause, info, either arrow or onPause; ticks cancel their timer while it holds,
     * and only the continue button resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons just before leaving this screen; ticks treat it exactly
     * like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last displayed tick, used as the length of the countdown the
     * continue button starts.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name comes from Ent13Activity.ejercicio05 and is only spoken by the left arrow;
     * the rest describe the exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent13Activity.ejercicio05;
        ejercicioName = Ent13Activity.ejercicio06;
        ejercicioDesc = Ent13Activity.desc06;
        ejercicioGif = Ent13Activity.gif06;
        ejercicioVideo = Ent13Activity.video06;



        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // The ejer6 icon takes color_rojo_dark only inside its own shape, because of SRC_IN.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is raw pixels, not density-independent units.
        layoutParams.height = 100;


        // Locals captured by the info listener, which passes them to DetailActCls as the "titulo",
        // "desc", "gif" and "video" extras.
        String title = ejercicioName;
        String description = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting isPaused stops the countdown while DetailActCls is open; it does not
                // resume by itself on return.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa= view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

            // Initialize shared preferences
            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

            // timePause must parse as an integer string, otherwise NumberFormatException is thrown
            // here.
            duration = Integer.parseInt(Ent13Activity.timePause);

            // Initialize progress bar and text view
            progressBar = view.findViewById(R.id.progressBar);
            // The half-turn rotation makes the shrinking progress empty from the opposite end.
            progressBar.setRotation(180);

            textView = view.findViewById(R.id.timer);

            // Initialize TTS manager
            ttsManager = new TTSManager();
            // Must run before initQueue is first called by a listener or timer.
            ttsManager.init(getContext());

        // Example: duration 45 gives 45000 ms.
        long time = (long) (duration * 1000);

        ImageView imageView4 = view.findViewById(R.id.pausa);
        imageView4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // A missing "voz" preference counts as true, so prompts are spoken by default.
                if (sharedPref.getBoolean("voz", true)) {

                        String text = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(text);

                }
            }
        });

        ImageView imageViewIzquierda = view.findViewById(R.id.left);
        imageViewIzquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags stop the countdown before M5 replaces this fragment, and the left
                // arrow speaks the ejercicio05 name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }

        });

        ImageView imageViewDerecha = view.findViewById(R.id.right);
        imageViewDerecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ends the rest early: stops the countdown, speaks the ejercicio06 name and loads
                // M6.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }

        });

        //continuar
        ImageView imageView3 = view.findViewById(R.id.continuar);
        imageView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {

                        String text = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(text);

                }

                // The GIF restarts and the cleared flags let the new countdown's ticks update the
                // timer and bar.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Start the countdown timer
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        // Once a flag is set, the tick cancels its timer before writing any view
                        // or timeRemaining.
                        if(isPaused || isCanceled){
                            cancel();
                            return;
                        }
                        // Update the text view with the time remaining
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Update the progress of the progress bar
                        progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                        timeRemaining = millisUntilFinished;

                    }

                    // Goes straight to M6, without the whistle, speech or progress reset that the
                    // first countdown's onFinish does.
                    public void onFinish() {
                            loadFragment(new M6());
                    }
                }.start();
            }

        });

        // Start the countdown timer
        new CountDownTimer(time, 100) {
            // Example with duration 45: at 9000 ms left the text shows 9 and progress is 9000 /
            // 450 = 20, a percentage of the full rest.
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled){
                    cancel();
                    return;
                }
                // Update the text view with the time remaining
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Update the progress of the progress bar
                progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                // Stored each tick so pausing and continuing picks up from here.
                timeRemaining = millisUntilFinished;

            }

            public void onFinish() {

                // Whistle unless "pito" is false, then the ejercicio06 name unless "voz" is false,
                // then the bar goes to 0 and M6 is loaded.
                if (sharedPref.getBoolean("pito", true)) {

                        SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {

                        String text = ejercicioName;
                        ttsManager.initQueue(text);

                }

                // Reset the progress bar
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    /**
     * Starting the fragment only restarts the GIF; the countdown waits for the continue button.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Comenzar la animación del GIF cuando el fragmento se está iniciando
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    /**
     * isPaused is set so the countdown stops once the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * The transaction is committed asynchronously and needs an attached fragment, since
     * getActivity() is used to reach the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
