/*
 * Runs the rest countdown that comes between exercise 8 and exercise 9 of the routine. It shows
 * the next exercise's name and GIF, counts down Hiit06Act.timePause seconds on a text view and a
 * reversed progress bar, and then swaps in fragment M9. The isPaused and isCanceled flags,
 * together with timeRemaining, are shared between the running timer and the click handlers. The
 * pause button, the info link, the arrow buttons and onPause set these flags, and the running
 * timer stops itself on its next tick. Continuar starts a new timer from timeRemaining. Voice
 * prompts and the whistle depend on the "voz" and "pito" default preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.Hiit06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w.M8;

public class HiitPauseFragment extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Hiit06Act.timePause. It also scales the progress
     * bar maths.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * When either flag is true, the next timer tick cancels that timer. isCanceled is set only
     * when an arrow button leaves this screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The milliseconds left at the last tick that updated the screen. Continuar resumes from this
     * value.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        //Define ejercicios
        ejercicio0Name = Hiit06Act.ejercicio08;
        // The pause comes before exercise 9, so its name, description, GIF and video are shown.
        // ejercicio0Name keeps exercise 8's name for the back arrow.
        ejercicioName = Hiit06Act.ejercicio09;
        ejercicioDesc = Hiit06Act.desc09;
        ejercicioGif = Hiit06Act.gif09;
        ejercicioVideo = Hiit06Act.video09;


        //Titulo
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GifImage
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in Hiit06Act and ties the request to this fragment's
        // lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Ejercicio Imagen
        ImageView i09 = (ImageView) view.findViewById(R.id.ejer9);
        i09.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer9 marker and sets its height to 100 pixels. The view is not laid out yet,
        // so the new height applies at the first layout pass.
        i09.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = i09.getLayoutParams(); params.height = 100;

        // Datos para la pantalla de detalle
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the countdown and the GIF, and the user must
                // tap Continuar to resume. The four extras use the keys titulo, desc, gif and
                // video.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        //Texto Pausa
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Opciones
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Duracion
        String time = Hiit06Act.timePause;
        // Throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(time);

        //ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as progress drops
        // toward 0.
        progressBar.setRotation(180); //Inverse ProgressBar

        //TextView
        textView = (TextView) view.findViewById(R.id.timer);

        //TTS Init
        ttsManager = new TTSManager();
        // The speech engine is set up once per view. Every voice prompt below goes through its
        // queue.
        ttsManager.init(getContext());

        //Duracion Timer
        long time1 = duration * 1000;

        // Listener onClick Pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pausing sets only the flag. The running timer cancels itself at its next 100 ms tick,
        // and timeRemaining keeps the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPause);
                }
            }
        });

        // Listener onClick Flecha Izquierda
        ImageView mLeftbutton = (ImageView) view.findViewById(R.id.left);
        // Setting both flags stops this screen's timer before it is replaced, so its onFinish will
        // not load M9 on top of M8. The voice says exercise 8's name.
        mLeftbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String previousName = ejercicio0Name;
                    ttsManager.initQueue(previousName);
                }

                loadFragment(new M8());
            }
        });

        // Listener onClick Flecha Derecha
        ImageView mRightbutton = (ImageView) view.findViewById(R.id.right);
        // Skips the rest of the pause. The timer is stopped the same way, then exercise 9's name
        // is spoken and M9 is loaded.
        mRightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextName = ejercicioName;
                    ttsManager.initQueue(nextName);
                }

                loadFragment(new M9());
            }
        });

        // Listener onClick Continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from where the last one stopped. The old timer
        // has already cancelled itself or will do so on its next tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                String textoWeiter = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textoWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // timeRemaining is updated only by ticks. If Continuar is tapped before the first
                // tick, it is still 0 and the new timer starts with nothing left.
                long duration2 = timeRemaining; // get remaining time from paused state

                new CountDownTimer(duration2, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Tapping pause again or leaving ends this resumed timer too, and the
                        // cycle can repeat with Continuar.
                        if (isPaused || isCanceled) {
                            cancel(); // cancel the countdown timer
                            return;
                        } // exit the onTick method
                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));
                        // Update progress bar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished; // update remaining time
                    }

                    // Unlike the first timer's finish, this one only moves on to M9, with no
                    // whistle or spoken name.
                    public void onFinish() {
                        loadFragment(new M9());
                    }

                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with 100 ms ticks. time1 is
        // computed in int and then widened to long.
        new CountDownTimer(time1, 100) {
            public void onTick(long millisUntilFinished) {
                // This check is what makes the pause, info and arrow handlers take effect. The
                // timer is stopped from inside its own tick.
                if (isPaused || isCanceled) {
                    cancel(); // cancel the countdown timer
                    return;
                } // exit the onTick method

                long seconds = millisUntilFinished / 1000;
                textView.setText(String.valueOf(seconds));
                // Update progress bar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished; // update remaining time
            }

            public void onFinish() {
                // Play whistle sound when countdown ends
                if (sharedPref.getBoolean("pito", true)) {
                    // Both preference keys default to true, so the whistle and voice play unless
                    // the user has turned them off.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                // Resets the bar, since the last tick can leave it above zero before the last
                // interval runs out.
                progressBar.setProgress(0);

                // Moving to M9 replaces this fragment in the host activity's content_main
                // container.
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF again each time the fragment becomes visible, for example on return from
        // the detail screen.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen also stops the countdown at its next tick, so the pause never runs
        // out in the background. Continuar is needed to resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Uses the host activity's fragment manager and its content_main container, the same one
        // that ActivityFrags.loadFragment uses.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
