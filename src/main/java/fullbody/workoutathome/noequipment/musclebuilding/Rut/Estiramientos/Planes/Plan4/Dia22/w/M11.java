/*
 * Runs a timed screen for the exercise held in Dia22's ...11 static fields: it shows the exercise
 * name and GIF, counts down Dia22.timeSerie seconds on a text view and a progress bar, and then
 * moves on to P12. The timer callbacks, the buttons and the lifecycle methods share the isPaused
 * and isCanceled flags and timeRemaining. Pausing only sets a flag, and the running timer cancels
 * itself on its next tick. Continuar then builds a new timer from timeRemaining. The voz and pito
 * preferences control the spoken prompts and the whistle, and both are on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p.P12;

public class M11 extends Fragment {

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;

    private TextView textView;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private int duration;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Pause, info, left, right and onPause set this flag, and only continuar clears it. Each tick
     * checks both flags and cancels its timer when either is set, so a pause takes effect at the
     * next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Only left and right set this flag, just before they replace the fragment. It stops the
     * running timer from reaching onFinish and loading a second fragment after this one has gone.
     */
    private boolean isCanceled = false;

    /**
     * Holds the milliseconds left, written on every active tick. Continuar builds its new timer
     * from this value.
     */
    private long timeRemaining = 0;




    public M11() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is read from static fields on Dia22, which must already hold values
        // when this view is created. ejercicioNext is the name announced when moving forward.
        ejercicio = Dia22.ejercicio11;
        desc = Dia22.desc11;
        gif = Dia22.gif11;
        video = Dia22.video11;
        ejercicioNext = Dia22.ejercicio12;



        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // Initialize GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener captures these locals, so its Intent carries the values as they were
        // read when the view was created.
        String titulo = ejercicio;
        String descricion = desc;
        String picture = gif;
        String video2 = video;

        ImageView imageView = view.findViewById(R.id.ejer11);

        imageView.setImageResource(R.drawable.ic_tool_8);

        // Cambiar el alto de la imagen aquí
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // LayoutParams height is in pixels. The inflated view is not yet attached to a parent
        // here, so the new height applies at its first layout.
        params.height = 100;

        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause and open the exercise details
                gifImageView.stopAnimation();
                // Setting the flag stops the timer at its next tick, and onPause sets it again
                // when DetailActCls covers the screen. When the user returns, the count stays
                // stopped until continuar is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // The extras use the keys titulo, desc, gif and video, and the receiving activity
                // must read the same keys.
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descricion);
                intent.putExtra("gif", picture);
                intent.putExtra("video", video2);

                // Start the activity
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer. The
        // value counts seconds: it is multiplied by 1000 for the timer and divided into the
        // progress, so it must be nonzero.
        duration = Integer.parseInt(Dia22.timeSerie);

        ImageView continuar =  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume the exercise timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer starts from the saved remainder, so the count picks up where the
                // last active tick left it. The old timer cancels itself on its first tick that
                // sees a flag set.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update your UI here
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left, because millis / (duration*10) equals
                            // millis*100 / (duration*1000). For example, with duration 40 and
                            // 10000 ms left, 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            // Store the remaining time to resume later
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick is what makes the pause flags work.
                            // timeRemaining keeps the value from the last active tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // Spoken prompts play unless the voz preference has been stored as false.
                if(sharedPref.getBoolean("voz", true)) {
                    // Text to be spoken
                    String textoParaVoz = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, which returns before any click
                    // can run, so it is already set when this line runs.
                    ttsManager.initQueue(textoParaVoz);
                }


            }
        });

        ImageView stop =  view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the exercise
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    // Text to be spoken
                    String textoParaVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoParaVoz);
                }

                isPaused = true;

            }
        });


        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags keeps the old timer from calling onCountdownFinish after this
                // fragment has been replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String textoParaVoz = getResources().getString(R.string.pausa);
                    // Left announces this fragment's own exercise name, while right and
                    // onCountdownFinish announce ejercicioNext.
                    textoParaVoz += ejercicio;
                    ttsManager.initQueue(textoParaVoz);
                }

                loadFragment(new P11());

            }
        });

        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String textoParaVoz = getResources().getString(R.string.pausa);
                    textoParaVoz += ejercicioNext;
                    ttsManager.initQueue(textoParaVoz);
                }

                // This is the same target onCountdownFinish uses, so skipping ahead and letting
                // the count run out both lead to P12.
                loadFragment(new P12());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // 180 grados es la mitad de una rotación completa
        // progressBar and textView must be found before the first timer starts below, because its
        // onTick writes to both.
        textView = view.findViewById(R.id.timer);

        //Iniciar voz
        ttsManager = new TTSManager();
        // This instance must exist before either timer can finish, because onCountdownFinish
        // speaks through it.
        ttsManager.init(getContext());


        // The first countdown uses duration*1000 (seconds turned into milliseconds) with a 100 ms
        // tick. It starts as soon as the view is built, before onStart.
        CountDownTimer countDownTimer = new CountDownTimer(duration*1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start with duration 20, 20000 / 200 = 100. Integer division floors
                    // each value, so the bar drops in whole percents toward 0.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    /**
     * This restarts only the GIF. The timer stays stopped, because onPause left isPaused set.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF when the fragment becomes visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF when the fragment is no longer visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the count at its next tick, and the user must press continuar
        // to resume it.
        isPaused = true;
    }


    /**
     * Called only when a timer runs to its end without cancelling. It resets the bar, may whistle
     * and announce ejercicioNext, then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            // Text to be spoken
            String textoParaVoz = getResources().getString(R.string.pausa);

            // Add another string
            textoParaVoz += ejercicioNext;
            ttsManager.initQueue(textoParaVoz);
        }

        // loadFragment calls getActivity(), so this needs the fragment to still be attached.
        loadFragment(new P12());

    }


    /**
     * Replaces whatever is in R.id.content_main. There is no addToBackStack call, so Back does not
     * return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
