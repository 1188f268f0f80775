/*
 * Runs the rest countdown before the second exercise of Dia11. It shows that exercise's title and
 * animated gif, counts down Dia11.timePause seconds on a label and a progress bar, and then
 * replaces the screen with M2. The pause and info buttons and onPause set isPaused, and the back
 * and forward buttons set both isPaused and isCanceled. Every running timer checks these flags on
 * each 100 ms tick and cancels itself when one is set. The continue button starts a new timer from
 * timeRemaining, the value saved by the last tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;

    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia11.timePause. It also scales the progress bar, so it
     * must not be zero.
     */
    private int duration;
    private TTSManager ttsManager = null;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Both timers and all click handlers share these flags. When one is true, a timer cancels
     * itself on its next tick, up to 100 ms later, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last uncanceled tick, which is where continue restarts. It stays
     * 0 until the first tick runs.
     */
    private long timeRemaining = 0;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Ejercicios Info
        ejercicio0Name = Dia11.ejercicio01;
        // Slot 02 describes the exercise this rest leads into. Slot 01, held in ejercicio0Name, is
        // only spoken when going back.
        ejercicioName = Dia11.ejercicio02;
        ejercicioDesc = Dia11.desc02;
        ejercicioGif = Dia11.gif02;
        ejercicioVideo = Dia11.video02;

        //Titulo
        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);




        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView here, and onStart and onStop then start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        //ejercicio image size
        ImageView imgInfo = view.findViewById(R.id.ejer2);
        imgInfo.setImageResource(R.drawable.ic_ejercicios);
        imgInfo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imgInfo.getLayoutParams();
        // Sets the height in raw pixels on the icon's existing layout params before the view is
        // first laid out.
        layoutParams.height = 100;


        //titulo desc gif video btnInfo
        String titu = ejercicioName;
        // These values are copied into locals that the listener below captures, so the detail
        // screen receives the values set when the view was built.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;


        LinearLayout btnDetails = view.findViewById(R.id.info);
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. When the user comes back, the
                // countdown resumes only through the continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        //Text Preaprate
        TextView textPrepare = view.findViewById(R.id.textPausa);
        textPrepare.setText(R.string.preparate);

        // Obtener preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Iniciar el temporizador
        duration = Integer.parseInt(Dia11.timePause); // Duration in seconds
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar drains in the opposite direction as the progress value
        // falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);


        // Inicializa el manager TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long.
        long durationInMillis = duration * 1000;

        //Boton pause, dentor del timer
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This only stops the gif and sets the flag. The running timer notices on its next
                // tick and cancels itself, so timeRemaining keeps the last value shown.
                isPaused = true;

                // The "voz" preference gates every spoken prompt and counts as on when it has
                // never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
            }
        });


        //boton back
        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick once the
                // screen switches to M1.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise, ejercicio0Name.
                    String string = ejercicio0Name;
                    ttsManager.initQueue(string);
                }

                M1 fragment = new M1();
                loadFragment(fragment);
            }
        });

        //boton forward
        ImageView forwardButton = view.findViewById(R.id.right);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward announces the same name the timer speaks when it runs out.
                    String string2 = ejercicioName;
                    ttsManager.initQueue(string2);
                }

                M2 fragment2 = new M2();
                loadFragment(fragment2);
            }
        });

        //boton continuar
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer tick. The old timer canceled itself when
                // it saw isPaused.
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining, not the full duration. For example, paused at 12 s
                // of 30, it runs 12 s more and the bar starts at 12000 / 300 = 40. Its onFinish
                // only loads M2, with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value maps the full time to 100 and the end to 0. With
                            // a duration of 30, 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        M2 fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });



        // The first countdown starts as soon as the view is created and runs over the full rest
        // time with 100 ms ticks.
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {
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
                // At the natural end it whistles if "pito" is on (default on), speaks the next
                // exercise's name if "voz" is on, empties the bar and moves to M2.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String string2 = ejercicioName;
                    ttsManager.initQueue(string2);
                }
                progressBar.setProgress(0);
                M2 fragment = new M2();
                loadFragment(fragment);

            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible, but the countdown does not. It
        // resumes only through the continue button.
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
        // Leaving the screen pauses the countdown through the shared flag, so the timer stops on
        // its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment. It relies on getActivity,
        // so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
