/*
 * Runs the rest countdown that comes before the Dia20 exercise in ejercicio15, then hands over to
 * a new M15 fragment. onCreateView reads the exercise data from static Dia20 fields, fills the
 * layout and starts a timer of Dia20.timePause seconds that ticks every 100 ms. Pause, left,
 * right, detail and onPause stop it only by setting isPaused or isCanceled, which the timer checks
 * and reacts to on its next tick. Continue builds a new timer from timeRemaining. All navigation
 * goes through loadFragment, replacing R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M15;

public class P15 extends Fragment {

    /**
     * Rest length in seconds; it scales both the timer length and the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer this fragment creates, so one flag change stops whichever timer is
     * running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Updated only on ticks that ran unpaused, so after a pause it holds the value last shown. It
     * is 0 before any tick.
     */
    private long timeRemaining = 0;

    /**
     * Previous exercise name, ejercicio14, spoken by the left button before M14 loads.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc ;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //datos del ejercicio anterior y actual
        ejercicio0Name = Dia20.ejercicio14;
        // Exercise number 15 of the Dia20 fields supplies the title, the GIF and the extras for
        // the detail screen.
        ejercicioName = Dia20.ejercicio15;
        ejercicioDesc = Dia20.desc15;
        ejercicioGif = Dia20.gif15;
        ejercicioVideo = Dia20.video15;

        //titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF source comes from Dia20.gif15 and is loaded by Glide into the animated view.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //imageView
        ImageView imgEjercicio = view.findViewById(R.id.ejer15);
        imgEjercicio.setImageResource(R.drawable.ic_ejercicios);
        int colorIdimg = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imgEjercicio.setColorFilter(colorIdimg, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imgEjercicio.getLayoutParams();
        // Sets a height of 100 on the icon's existing layout params object.
        layoutParams.height = 100;



        //ir directamente a la explicacion del ejercicio
        String titu = ejercicioName;
        // Locals are copied so the anonymous listener below can capture them as effectively final
        // values for the Intent extras "titulo", "desc", "gif" and "video".
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout btnDetalleEjercicio = view.findViewById(R.id.info);
        btnDetalleEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPreparate = view.findViewById(R.id.textPausa);
        textPreparate.setText(R.string.preparate);

        //------------------COUNTDOWN TIMER--------------------------//

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia20.timePause must hold an integer string; anything else makes parseInt throw.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar shrinks from the opposite end as its progress value drops.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 15 seconds gives 15000 ms for the first timer.
        long millisInFuture = duration * 1000;
        //btn pausa
        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Pausing stops the GIF and sets isPaused; the timer notices on its next tick and cancels
        // itself. The pause phrase is spoken if "voz" is on (default true).
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause) + "";
                    ttsManager.initQueue(text);
                }
            }
        });

        //option left
        ImageView btnLeft = view.findViewById(R.id.left);
        // Goes back to M14 after flagging the timer to cancel and, if "voz" is on, speaking the
        // previous exercise's name.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nameEjer = ejercicio0Name;
                    ttsManager.initQueue(nameEjer);
                }
                loadFragment(new M14());
            }
        });

        //option right
        ImageView btnRight = view.findViewById(R.id.right);
        // Both flags are set so the countdown stops at its next tick; the current exercise's name
        // is spoken and M15 replaces this screen.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nameEjer = ejercicioName;
                    ttsManager.initQueue(nameEjer);
                }
                loadFragment(new M15());
            }
        });

        //btn continue
        ImageView btnContinue = view.findViewById(R.id.continuar);
        // Continue speaks its phrase if "voz" is on, restarts the GIF and starts a new timer for
        // the saved timeRemaining.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter) + "";
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer exists; otherwise its first onTick
                // would cancel it straight away.
                isPaused = false;
                isCanceled = false;
                // Create a new CountDownTimer instance with the time remaining
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only update the progressBar and timeRemaining variable if the pause and cancel buttons aren't clicked

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same 0..100 mapping: with duration 10 and 4000 ms left, 4000 / 100 =
                            // 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Any flag set since the last tick ends this timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one neither whistles nor speaks
                        // before loading M15.
                        loadFragment( new M15());
                    }
                }.start();
            }
        });

        // Starts counting from the full millisInFuture with 100 ms ticks; only an uncancelled run
        // reaches onFinish.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only update the progressBar and timeRemaining variable if the pause and cancel buttons aren't clicked
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start millisUntilFinished is duration*1000, so the value is 100; it
                    // drops toward 0 as time runs out.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each default to on when their preference
                // ("pito", "voz") has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nameEjer = ejercicioName;
                    ttsManager.initQueue(nameEjer);
                }
                progressBar.setProgress(0);
                // The bar is set to 0, then the transaction replaces this fragment with M15.
                loadFragment(new M15());
            }
        };

        // The countdown starts while the view is still being built.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on gifImageView having been set in onCreateView.
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible.
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Sets isPaused so the running timer cancels on its next tick; the count does not resume
        // until Continue is pressed.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Needs an attached activity, since getActivity() supplies the fragment manager. The new
        // fragment replaces whatever is shown in R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
